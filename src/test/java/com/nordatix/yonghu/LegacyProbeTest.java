package com.nordatix.yonghu;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import org.junit.Test;
import myapp.MyApp;
import dbclass.DBOpenHelper;
import tools.FlowLayout;

public class LegacyProbeTest extends AppTest {
    static String dump(android.content.Context c) {
        Cursor k = new DBOpenHelper(c).getReadableDatabase().rawQuery("select * from cart", null);
        StringBuilder b = new StringBuilder();
        while (k.moveToNext()) {
            for (int i = 0; i < k.getColumnCount(); i++) b.append(k.getColumnName(i)).append('=').append(k.getString(i)).append(' ');
            b.append('\n');
        }
        k.close();
        return b.toString();
    }
    @Test
    public void probe() throws Exception {
        ((MyApp) app).setLat("22.5405");
        ((MyApp) app).setLng("114.0590");
        loggedIn("1", "123456");
        Intent i = new Intent();
        i.putExtra("shopid", "2");
        i.putExtra("shopname", "Noodle House");
        ShopDishesActivity a = open(ShopDishesActivity.class, i);
        ListView goods = a.findViewById(R.id.listView2);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        settle();
        View row = goods.getAdapter().getView(0, null, goods);
        row.findViewById(R.id.bt_guige).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        System.out.println("POPUP " + texts(p.getContentView()));
        FlowLayout fl = p.getContentView().findViewById(R.id.id_flowlayout);
        fl.getChildAt(1).performClick();
        p.getContentView().findViewById(R.id.tv_Cart).performClick();
        settle();
        System.out.println("POPUP2 " + texts(p.getContentView()));
        System.out.println("DB " + dump(app));
        View row1 = goods.getAdapter().getView(1, null, goods);
        row1.findViewById(R.id.addgdbtn).performClick();
        settle();
        System.out.println("DB " + dump(app));
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
        a.findViewById(R.id.ll_pay).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next);
        CarOrdernewActivity c = open(CarOrdernewActivity.class, next);
        settle(); settle();
        System.out.println("CHECKOUT " + texts(c.getWindow().getDecorView()));
    }
}
