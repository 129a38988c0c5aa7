package data;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The errand pager's adapter: the same fragment pages as MyPageAdapter.
 */
public class CommonPSTAdapter extends MyPageAdapter {

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
