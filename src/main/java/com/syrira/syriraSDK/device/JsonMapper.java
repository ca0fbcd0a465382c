package com.syrira.syriraSDK.device;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.log.SdkLog;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fills model objects from JSON by reflection. The key of a field is its @FieldName, else its
 * name; fields of superclasses are filled too; static and @Keep fields, and keys without a
 * field, are left alone. A field declared WPAsset becomes a WPText, WPImage or WPColor after
 * the JSON "type" ("text", "image", "color").
 */
public class JsonMapper {

    /**
     * Fills target from json; a failure is only logged, and target keeps what was filled before.
     */
    public static Object fromJson(Object target, String json) {
        try {
            fill(target, new JSONObject(json));
        } catch (Exception e) {
            SdkLog.error("JsonMapper: " + e);
        }
        return target;
    }

    public static <T> T fromJson(Class<T> type, JSONObject json) throws JsonMappingException {
        try {
            return type.cast(convert(type, json));
        } catch (Exception e) {
            throw new JsonMappingException(e);
        }
    }

    private static void fill(Object target, JSONObject json) throws Exception {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Keep.class)) {
                    continue;
                }
                FieldName fieldName = field.getAnnotation(FieldName.class);
                String key = fieldName != null ? fieldName.name() : field.getName();
                if (json.has(key)) {
                    field.setAccessible(true);
                    Object value = convert(field.getGenericType(), json.get(key));
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(target, value);
                    }
                }
            }
        }
    }

    private static Object convert(Type type, Object value) throws Exception {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type instanceof Class ? type : Object.class);
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (raw == String.class) {
            return value.toString();
        } else if (raw == int.class || raw == Integer.class) {
            return number(value).intValue();
        } else if (raw == long.class || raw == Long.class) {
            return number(value).longValue();
        } else if (raw == double.class || raw == Double.class) {
            return number(value).doubleValue();
        } else if (raw == float.class || raw == Float.class) {
            return number(value).floatValue();
        } else if (raw == boolean.class || raw == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        } else if (Localized.class.isAssignableFrom(raw)) {
            Localized<Object> localized = new Localized<>();
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                localized.put(key, convert(typeArgument(type), json.get(key)));
            }
            return localized;
        } else if (List.class.isAssignableFrom(raw) || (raw == Object.class && value instanceof JSONArray)) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(typeArgument(type), array.get(i)));
            }
            return list;
        } else if (raw == Object.class || raw.isInstance(value)) {
            return value;
        } else if (raw == WPAsset.class) {
            String assetType = ((JSONObject) value).optString("type");
            raw = assetType.equals("text") ? WPText.class : assetType.equals("image") ? WPImage.class : assetType.equals("color") ? WPColor.class : WPAsset.class;
        }
        Constructor<?> constructor = raw.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object target = constructor.newInstance();
        fill(target, (JSONObject) value);
        return target;
    }

    private static Type typeArgument(Type type) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }

    private static Number number(Object value) {
        return value instanceof Number ? (Number) value : Double.valueOf(value.toString());
    }
}
