/*
 * Runs fields of every type through PluginDataCodec and back, and checks that ActionFields.get
 * looks fields up by id. The JSON is written in org.json's lenient form, with unquoted keys and
 * single-quoted strings, which JSONObject accepts.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import plugin.ActionFields;
import plugin.field.CustomField;
import plugin.field.PluginField;

@RunWith(RobolectricTestRunner.class)
public class PluginDataCodecTest {

    @Test
    public void everyFieldTypeSurvivesEncodeAndDecode() throws Exception {
        ActionFields fields = new ActionFields();
        // One field per type, with ids 1 to 7 in the same order as the expected values, so the
        // check loop can index those values by id minus one.
        String[] json = {
                "{id:1,type:String,title:Commands,value:'ls -l'}", "{id:2,type:Boolean,value:true}",
                "{id:3,type:Integer,value:-7}", "{id:4,type:Long,value:12345678901}", "{id:5,type:Double,value:2.5}",
                "{id:6,type:List,value:1,list_values:'a@~@b'}", "{id:7,type:Custom,value:v,custom_field_view:MyView}" };
        for (String field : json) {
            fields.add(PluginField.create(new JSONObject(field)));
        }

        ActionFields decoded = PluginDataCodec.decode(PluginDataCodec.encode(fields));

        // Values must keep their Java types. 12345678901 is past int range and must come back as a
        // Long, while -7 and 1 stay Integer.
        Object[] values = { "ls -l", true, -7, 12345678901L, 2.5, 1, "v" };
        for (int id = 1; id <= values.length; id++) {
            assertEquals(values[id - 1], decoded.get(id).getValue());
        }
        // Besides the values, the title, the list values and the custom view name must also
        // survive the round trip unchanged.
        assertEquals("Commands", decoded.get(1).toJson().getString("title"));
        assertEquals("a@~@b", decoded.get(6).toJson().getString("list_values"));
        assertEquals("MyView", ((CustomField) decoded.get(7)).getCustomView());
    }

    @Test
    public void getFindsAFieldByItsIdNotItsPosition() throws Exception {
        ActionFields fields = PluginDataCodec.decode("[{id:2,type:Boolean,value:true},{id:1,type:String,value:ls}]");

        assertEquals("ls", fields.get(1).getValue());
        assertEquals(true, fields.get(2).getValue());
        // No field has id 0, so get returns null instead of falling back to the first element.
        assertNull(fields.get(0));
    }
}
