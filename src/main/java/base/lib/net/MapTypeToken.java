/*
 * Gson type token for the raw Map type, used by JsonCallback for Map targets.
 */
package base.lib.net;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map> {
    final HttpClient.JsonCallback owner;

    MapTypeToken(HttpClient.JsonCallback owner) {
        super();
        this.owner = owner;
    }
}
