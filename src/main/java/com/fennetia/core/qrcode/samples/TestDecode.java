/*
 * Decodes two sample show.cgi payloads through CodeAdapter.parse. The first is cast to Text, and
 * its type name is printed before it is re-encoded with CodeAdapter.get. The second is cast to
 * ShortMessage and its type name printed.
 */
package com.fennetia.core.qrcode.samples;

import com.fennetia.core.CodeAdapter;
import com.fennetia.core.qrcode.bean.Text;
import com.fennetia.core.qrcode.bean.ShortMessage;

@SuppressWarnings("deprecation")
public class TestDecode {
    public static void main(String[] argv) {
        String tt = "http://qrcode.example/show.cgi?08CONTENT:啊饿死;LOGID:;CHANNEL:0;TYPEID:8;";
        System.out.println(tt);
        // The cast throws ClassCastException if parse returns another bean; TYPEID:8 in the
        // payload matches BUS_TYPE_TEXT.
        Text card = (Text) CodeAdapter.parse(tt, 30);
        System.out.println(card.typeName());
        String s = CodeAdapter.get(card, true);
        System.out.println(s);

        ShortMessage sm = (ShortMessage) CodeAdapter.parse("http://qrcode.example/show.cgi?0ACONTENT:王明\\:现有一锡矿项目看是否感兴趣？广西高峰矿业有限责任公司（华锡集团为其控股股东）的自然人6.75%股份要转让，作价3亿可以还价，据2011年业绩是10倍pe,这个项目纯帮忙，感兴趣联系我！;PHONE:13800000000;LOGID:;CHANNEL:0;TYPEID:10;", 30);
        System.out.println(sm.typeName());
    }
}
