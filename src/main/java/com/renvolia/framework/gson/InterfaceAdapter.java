/*
 * Writes a value as an object holding its runtime class name under "CLASSNAME" and its own JSON
 * under "DATA", then reads it back by loading the named class, so a field typed as an interface
 * comes back as the right implementation.
 */
package com.renvolia.framework.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * (De)serialises a value of an interface type with its concrete class name beside its data.
 */
public class InterfaceAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

    private static final String CLASSNAME = "CLASSNAME";
    private static final String DATA = "DATA";

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        object.addProperty(CLASSNAME, src.getClass().getName());
        // Serialising src through the context uses its runtime class, so the implementation's
        // fields are written, not only the interface's.
        object.add(DATA, context.serialize(src));
        return object;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        String className = object.get(CLASSNAME).getAsString();
        try {
            // The stored name is looked up with Class.forName, so renaming or moving an
            // implementation makes older JSON unreadable; an unknown name is reported as a
            // JsonParseException.
            return context.deserialize(object.get(DATA), Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
}
