/*
 * Stand-in for Flutter's JSON message codec, as far as the shared_preferences plugin uses it for its
 * string lists: encode writes a list as a JSON array and decode reads one back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Codec {
    public String encode(List list) {
        return new JSONArray(list).toString();
    }

    public List decode(String text) {
        try {
            JSONArray array = new JSONArray(text);
            List list = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i));
            }
            return list;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
