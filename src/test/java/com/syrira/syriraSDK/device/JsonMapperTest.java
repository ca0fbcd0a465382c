/*
 * Checks the field-filling rules of JsonMapper.fromJson on one model. A @FieldName key replaces
 * the field's own name, inherited private fields are filled, @Keep and static fields keep their
 * values, and unknown keys are ignored. Numbers in lists become Doubles, lists of models are
 * built, and Localized maps are filled. WPAsset fields get the subtype picked by their "type" key.
 * A second test expects JsonMappingException when a value has the wrong shape.
 */
package com.syrira.syriraSDK.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrira.syriraSDK.json.FieldName;
import com.syrira.syriraSDK.json.Keep;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    /**
     * Model extends this class, so the "name" key reaching this private field shows that the
     * mapper fills superclass fields too.
     */
    public static class Base {
        private String name;
    }

    public static class Model extends Base {
        /**
         * Static field: the JSON "shared" key must leave it at "static".
         */
        public static String shared = "static";
        /**
         * Only the "_id" key fills this field; the plain "id" key with "wrong" is ignored.
         */
        @FieldName(name = "_id")
        private String id;
        @Keep
        private String kept = "initial";
        private int count;
        private Boolean flag;
        private List<Double> points;
        private List<Base> children;
        private Localized<String> title;
        private Localized<List> url;
        private WPAsset text;
        private WPAsset image;
        private WPAsset color;
    }

    @Test
    public void fillsByTheRulesOfTheModels() throws Exception {
        Model model = JsonMapper.fromJson(Model.class, new JSONObject("{"
                + "\"_id\":\"a1\", \"id\":\"wrong\", \"name\":\"base\", \"kept\":\"server\", \"shared\":\"server\","
                + "\"count\":3, \"flag\":true, \"unknown\":1, \"points\":[0.25, 1],"
                + "\"children\":[{\"name\":\"c\"}], \"title\":{\"en\":\"Hello\"}, \"url\":{\"en\":[\"a.png\"]},"
                + "\"text\":{\"type\":\"text\",\"text\":{\"en\":\"T\"}}, \"image\":{\"type\":\"image\",\"url\":{\"en\":[\"i.png\"]}},"
                + "\"color\":{\"type\":\"color\",\"style\":{}}}"));

        assertEquals("a1", model.id);
        assertEquals("base", ((Base) model).name);
        assertEquals("initial", model.kept);
        assertEquals("static", Model.shared);
        assertEquals(3, model.count);
        assertTrue(model.flag);
        assertEquals(Double.valueOf(0.25), model.points.get(0));
        // The JSON integer 1 is read as Double 1.0, matching the list's element type.
        assertEquals(Double.valueOf(1), model.points.get(1));
        assertEquals("c", model.children.get(0).name);
        assertEquals("Hello", model.title.get("en"));
        // The raw List type argument still yields an ArrayList.
        assertTrue(model.url.get("en") instanceof ArrayList);
        assertEquals("T", ((WPText) model.text).getText().get("en"));
        assertEquals("i.png", ((WPImage) model.image).getUrl("en").get(0));
        // A "color" type with an empty style still yields a WPColor.
        assertTrue(model.color instanceof WPColor);
    }

    @Test(expected = JsonMappingException.class)
    public void typedFormThrowsOnWrongShape() throws Exception {
        // "children" is a string where a list of Base is expected.
        JsonMapper.fromJson(Model.class, new JSONObject("{\"children\":\"not a list\"}"));
    }
}
