package com.sydevia.media;
public class RetryPassResult {
}
