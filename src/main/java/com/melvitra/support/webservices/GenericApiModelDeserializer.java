package com.melvitra.support.webservices;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Generic ApiItem {@link JsonDeserializer} implementation.
 */
public abstract class GenericApiModelDeserializer<T> implements JsonDeserializer<T> {

    private static final String TAG = "GenericApiModelDeserializer";

    private String attributeType;
    private final Gson gson;

    /**
     * Constructor using the given Gson instance; the type attribute key defaults to "type".
     *
     * @param gson Gson reference to have gson().
     */
    protected GenericApiModelDeserializer(Gson gson) {
        // Key checked for the item type; subclasses can change it through setTypeKey.
        this.attributeType = "type";
        this.gson = gson;
    }

    /**
     * Default constructor.
     */
    protected GenericApiModelDeserializer() {
        this(new Gson());
    }

    protected void setTypeKey(String type) {
        this.attributeType = type;
    }

    /**
     * Every failure, such as a non-numeric type value, is logged and turns into null, so callers
     * must handle null results.
     */
    @SuppressLint("LongLogTag")
    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            if (json.isJsonObject()) {
                JsonObject jsonObject = json.getAsJsonObject();
                if (jsonObject.has(attributeType)) {
                    // Throws when the value is not a number; the catch below then returns null.
                    final int type = jsonObject.get(attributeType).getAsInt();
                    T model = getApiItem(json, gson, type);
                    // Only ApiModel results get their raw JSON; other T types are returned
                    // unchanged.
                    if (model instanceof ApiModel) {
                        ((ApiModel) model).setRawResponse(json.toString());
                    }
                    return model;
                } else {
                    // Try to deserialize an unknown ApiModel
                    Log.w(TAG, "[deserialize] Unknown ApiModel, does not have " + attributeType + " attribute!");
                    // An object without the type key goes to the overridable fallback, which
                    // returns null by default.
                    return parseUnknownObject(jsonObject, gson);
                }
            } else {
                // Try to deserialize a list of unknown ApiModels
                Log.e(TAG, "[deserialize] You are trying to deserialize a list instead of an object!");
                // Arrays and primitives land here and always come back as null.
                return parseUnknownList(json, gson);
            }

        } catch (Exception e) {
            Log.e(TAG, "[deserialize] Exception with " + json, e);
            return null;
        }
    }

    /**
     * Getter to return reference Gson instance passed into this class.
     *
     * @return Reference. Should be non-null!
     */
    protected Gson gson() {
        return gson;
    }

    /**
     * Returns the right deserialization type for T.
     * <p>
     * Do not forget to return null if the type cannot be found!
     *
     * @param json the reference {@link JsonElement}.
     * @param gson instance passed in this deserializer.
     * @param type the right deserialization item type.
     * @return the parsed value, or null if the type is unknown.
     */
    protected abstract T getApiItem(JsonElement json, Gson gson, int type);

    /**
     * Returns the right object type for T.
     * <p>
     * Do not forget to return null if the type cannot be found!
     * <p>
     * If it is not overriden it prints an error message!
     *
     * @param json the unknown reference {@link JsonElement}.
     * @param gson instance passed in this deserializer.
     * @return the parsed value, or null.
     */
    @SuppressLint("LongLogTag")
    protected T parseUnknownObject(JsonElement json, Gson gson) {
        Log.e(TAG, "[parseUnknownObject] Implement 'parseUnknownObject' to handle unknown objects!");
        return null;
    }

    /**
     * Handles an element that is not a JSON object; prints an error message and returns null.
     *
     * @param json the unknown reference {@link JsonElement}.
     * @param gson instance passed in this deserializer.
     * @return always null.
     */
    @SuppressLint("LongLogTag")
    private T parseUnknownList(JsonElement json, Gson gson) {
        Log.e(TAG, "[parseUnknownList] Implement 'parseUnknownList' to handle unknown lists!");
        return null;
    }
}
