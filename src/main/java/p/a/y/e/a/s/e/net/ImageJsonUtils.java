/*
 * Turns the images_json text into a list of URLs with the platform's org.json parser.
 */
package p.a.y.e.a.s.e.net;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class ImageJsonUtils {
    /** Reads a JSON array of image URLs; null, empty or malformed text gives an empty list. */
    public static List<String> parse(String imagesJson) {
        List<String> urls = new ArrayList<>();
        if (StringUtil.isEmpty(imagesJson)) {
            return urls;
        }
        try {
            JSONArray array = new JSONArray(imagesJson);
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            // An element that fails partway through discards the URLs already read, so the result
            // is all or nothing.
            urls.clear();
        }
        return urls;
    }
}
