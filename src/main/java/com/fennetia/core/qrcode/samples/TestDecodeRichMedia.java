/*
 * Decodes a show.cgi link carrying only an id parameter and prints its type code and name. It then
 * casts the result to RichMedia and prints it as JSON through JsonAdapter.
 */
package com.fennetia.core.qrcode.samples;

import com.fennetia.core.CodeAdapter;
import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.bean.RichMedia;

import org.prilelor.api.context.JsonAdapter;

public class TestDecodeRichMedia {
    public static void main(String[] argv) {
        BaseBean obj;
        obj = (BaseBean) CodeAdapter.parse("http://qrcode.example/show.cgi?id=20200305", 30);

        System.out.println(obj.type());
        System.out.println(obj.typeName());

        RichMedia rb = (RichMedia) obj;
        System.out.println(JsonAdapter.get(rb, true));

        System.out.println(rb.typeName());
    }
}
