package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordatix.yonghu.MainActivity;

/**
 * 语言切换辅助：判断界面语言是否与已保存的语言一致，应用语言并重启到首页
 */
public class I18NUtils {

    /**
     * 当前资源的语言与保存的语言相同（或尚未选择语言）时为 true
     */
    public static boolean isSameLanguage(Context context) {
        String saved = LocaleManager.getLanguage(context);
        if ("first".equals(saved)) {
            return true;
        }
        String current = context.getResources().getConfiguration().locale.getLanguage();
        return saved.equals(current);
    }

    public static void setLocale(Context context) {
        LocaleManager.setLocale(context);
    }

    /**
     * 清空任务栈并重新打开首页，使所有页面以新语言重建
     */
    public static void toRestartMainActvity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
