package com.syrira.syriraSDK.loyalty.model.localization;

import java.util.HashMap;

/**
 * Language code to value, as the server sends it ({"en": "..."}). Serializable, so its values
 * must be too.
 */
public class Localized<T> extends HashMap<String, T> {
}
