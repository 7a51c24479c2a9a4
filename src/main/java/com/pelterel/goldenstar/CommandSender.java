/*
 * Form-encodes a command, its parameters and three attachments, posts them to the server on a
 * worker thread, and waits for the answer before showing it in MainActivity's dialog. send builds
 * the body and waits, and post does the HTTP exchange. The two share only a one-slot array that
 * the worker fills.
 */
package com.pelterel.goldenstar;

import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one command, its KEY:VALUE parameters and three attachments to the shop's server, whose
 * address is the server_url string resource, and shows the server's answer.
 */
public class CommandSender {
    public String commandCode;
    public String commandParams;

    /**
     * Returns false when the body, the post or the wait fails, and true once the answer is shown.
     * A null argument makes URLEncoder.encode throw, so it also yields false.
     */
    public Boolean send(View view, String commandCode, String commandParams, String att0, String att1, String att2) {
        try {
            final String serverUrl = view.getContext().getString(R.string.server_url);
            // Each value is percent-encoded as UTF-8, so an & or = inside a parameter cannot split
            // the body into extra fields.
            final String body = "commandCode=" + URLEncoder.encode(commandCode, "UTF-8") +
                    "&commandParams=" + URLEncoder.encode(commandParams, "UTF-8") +
                    "&att0=" + URLEncoder.encode(att0, "UTF-8") +
                    "&att1=" + URLEncoder.encode(att1, "UTF-8") +
                    "&att2=" + URLEncoder.encode(att2, "UTF-8");
            // A one-element array, because the anonymous Runnable can only capture effectively
            // final locals. It stays null when post throws, and send then returns false.
            final String[] answer = new String[1];

            // A device forbids network on the main thread, so the post runs on a worker thread
            // that send waits for: its caller needs the result.
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        answer[0] = post(serverUrl, body);
                    } catch (Exception ex) {
                        System.err.println(ex);
                    }
                }
            });
            worker.start();
            worker.join();

            if (answer[0] == null) {
                return false;
            }
            MainActivity.showMessage(answer[0]);
            return true;
        } catch (Exception ex) {
            System.err.println(ex);
            return false;
        }
    }

    /**
     * Sends the body as one form POST with a 10 s connect timeout and a 30 s read timeout, and
     * returns the whole response decoded as UTF-8. A failed connection or an error status makes
     * getInputStream throw, which send turns into false.
     */
    private static String post(String serverUrl, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();

        InputStream in = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the response in 4096-byte chunks and stops when read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            answer.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return answer.toString("UTF-8");
    }
}
