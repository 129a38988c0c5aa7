package com.nordatix.yonghu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class HomeDebugTest extends AppTest {
    static void dump(View v, String ind) {
        if (ind.length() > 40) return;
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
            + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    void show(Class<? extends Activity> c, Intent i, String name) throws Exception {
        String only = System.getProperty("only", "");
        if (!only.isEmpty() && !only.equals(name)) return;
        System.out.println("######## " + name);
        try {
            Activity a = open(c, i);
            for (int k = 0; k < 6; k++) settle();
            dump(a.getWindow().getDecorView(), "");
            screenshot(a, new File("/tmp/homeshots/" + name + ".png"));
            System.out.println("TEXTS " + name + ": " + texts(a.getWindow().getDecorView()));
        } catch (Throwable t) {
            System.out.println("CRASH " + name + ": " + t);
            t.printStackTrace(System.out);
        }
    }
    @Test
    public void debug() throws Exception {
        loggedIn("1", "123456");
        myapp.MyApp m = (myapp.MyApp) app; m.setLat("22.5405"); m.setLng("114.0590"); m.setMapname("Futian"); m.Ismap = true;
        Intent i;
        show(WaimaiTopAdvActivity3.class, new Intent().putExtra("flag", "bottom"), "shangou");
        show(ChannelClassfiActivity.class, new Intent().putExtra("channelid", "1").putExtra("channelparentid", "1").putExtra("channelname", "Fast food").putExtra("onechannelname", "Fast food"), "channel");
        show(AllSortActivity.class, null, "allsort");
        show(MarketActivity.class, new Intent().putExtra("sendid", "11"), "market");
        show(WaimaiActivity2.class, new Intent().putExtra("sendid", "0"), "waimai");
        show(SearchActivity.class, new Intent().putExtra("searchtab", ""), "search");
        show(SearchActivity.class, new Intent().putExtra("searchtab", "noodle"), "search2");
        show(NoticlistActivity.class, null, "notices");
        show(NoticdetActivity.class, new Intent().putExtra("title", "T").putExtra("time", "2025").putExtra("content", "<p>x</p>"), "noticdet");
        show(WebviewActivity.class, new Intent().putExtra("url", server.url() + "/index.php?ctrl=app&action=single&code=weekly").putExtra("title", "Weekly"), "webview");
        show(ChangecityActivity.class, null, "changecity");
        show(QrcodeOrderActivity.class, new Intent().putExtra("shopId", "1"), "qrcode");
    }
}
