package com.fenrorio.lazypay.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Custom JSON adapter to add commonly used params in the payload for all requests.
 */
public class LpRequestAdapter implements JsonSerializer<LpRequest> {

    private static final String CUSTOM_PARAMS = "customParams";

    @Override
    public JsonElement serialize(LpRequest src, Type typeOfSrc, JsonSerializationContext context) {

        // Get common custom params
        LpRequestCustomParam customParam = LpRequest.getCustomParams();

        // A fresh Gson without this adapter, so serializing src here does not call back into this
        // method.
        Gson gson = new Gson();
        // Round-trips through a JSON string to get a tree. A null customParam makes this step
        // throw.
        JsonElement customParamParent = gson.fromJson(gson.toJson(customParam,
                LpRequestCustomParam.class), JsonElement.class);
        JsonObject customParamObject = customParamParent.getAsJsonObject();

        // Get the whole request json object
        // Serializing this way to avoid recursive call
        JsonElement root = gson.fromJson(gson.toJson(src, typeOfSrc), JsonElement.class);

        JsonObject rootObject = root.getAsJsonObject();
        // Replaces any customParams key the request already produced. The same shared params go
        // into every request.
        rootObject.add(CUSTOM_PARAMS, customParamObject);

        return rootObject;
    }
}
