/*
 * Stand-in for the OpenALPR plate reader, which can't be had here. It reads no picture: the plate
 * text is taken from the JPEG's comment (COM segment), and the answer is given in the reader's JSON,
 * {"results":[{"plate":...}]}, with an empty list when the picture has no comment.
 */
package org.openalpr;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class OpenALPR {

    public static class Factory {
        public static OpenALPR create(Context context, String dataDir) {
            return new OpenALPR();
        }
    }

    public String recognizeWithCountryRegionNConfig(String country, String region, String imagePath, String configPath, int topN) {
        JsonObject answer = new JsonObject();
        try {
            JsonArray results = new JsonArray();
            String plate = readComment(Files.readAllBytes(Paths.get(imagePath)));
            if (plate != null && !plate.isEmpty()) {
                JsonObject result = new JsonObject();
                result.addProperty("plate", plate);
                results.add(result);
            }
            answer.add("results", results);
        } catch (IOException e) {
            answer.addProperty("error", e.toString());
        }
        return answer.toString();
    }

    /** The text of the first COM segment before the image data, or null. */
    private static String readComment(byte[] jpeg) {
        int i = 2;
        while (i + 4 <= jpeg.length && (jpeg[i] & 0xFF) == 0xFF) {
            int marker = jpeg[i + 1] & 0xFF;
            int length = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
            if (marker == 0xDA || marker == 0xD9) {
                break;
            }
            if (marker == 0xFE) {
                return new String(jpeg, i + 4, Math.min(length - 2, jpeg.length - i - 4), StandardCharsets.UTF_8).trim();
            }
            i += 2 + length;
        }
        return null;
    }
}
