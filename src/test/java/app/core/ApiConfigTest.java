/*
 * Builds a config message with its builders, serializes it and parses it back, checking that
 * errCode, the map size and the entry's URL survive the round trip.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApiConfigTest {

    @Test
    public void parsesConfigBuiltWithItsBuilder() throws Exception {
        ApiConfig.Config.Builder config = new ApiConfig.Config.Builder();
        config.url = "http://127.0.0.1:8080/api/v1/config";
        config.status = 1;
        ApiConfig.ApiProto.Builder builder = new ApiConfig.ApiProto.Builder();
        // A non-zero code shows that errCode survives parsing; UrlCallback ignores an answer like
        // this.
        builder.errCode = 3;
        builder.internalGetMutableData().getMutableMap().put("API_CONFIG", config.build());

        ApiConfig.ApiProto proto = ApiConfig.ApiProto.parser.parseFrom(builder.build().toByteArray());

        assertEquals(3, proto.errCode);
        assertEquals(1, proto.getDataMap().size());
        assertEquals("http://127.0.0.1:8080/api/v1/config", proto.getDataMap().get("API_CONFIG").getUrl());
    }
}
