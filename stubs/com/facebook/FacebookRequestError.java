// Stand-in for the Facebook SDK's FacebookRequestError (error of a Graph request).
package com.facebook;

public class FacebookRequestError {
}
