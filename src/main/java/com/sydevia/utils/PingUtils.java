/*
 * Runs the system ping as a child process inside run(). Callers start() the thread and read
 * getAvgRtt once it has finished, usually after join. The result field is volatile so the reading
 * thread sees the worker's write.
 */
package com.sydevia.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings a host with the system ping on a worker thread; getAvgRtt() is the average round trip in
 * ms, or -1 while unknown or unreachable.
 */
public class PingUtils extends Thread {
    /**
     * Matches the summary line "... = min/avg/max/mdev ms" and captures the second number: "=
     * 10.1/12.5/15.0/2.0 ms" gives 12.5.
     */
    private static final Pattern AVG_RTT = Pattern.compile("= [\\d.]+/([\\d.]+)/");
    private final String host;
    private final int count;
    private volatile float avgRtt = -1;

    public PingUtils(String host, int count) {
        this.host = host;
        this.count = count;
    }

    @Override
    public void run() {
        try {
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), host)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = AVG_RTT.matcher(line);
                    if (m.find()) {
                        avgRtt = Float.parseFloat(m.group(1));
                    }
                }
            }
            process.waitFor();
        } catch (Exception e) {
            // Any failure, such as a missing command or an interrupt, leaves -1; output with no
            // summary line also keeps -1.
            avgRtt = -1;
        }
    }

    public float getAvgRtt() {
        return avgRtt;
    }
}
