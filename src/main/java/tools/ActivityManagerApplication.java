/*
 * Keeps a static map from a caller-chosen name to an Activity, so any code can later finish one
 * registered screen by name or all of them at once. Putting a second Activity under an existing
 * name replaces the first, which then can no longer be finished from here.
 */
package tools;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityManagerApplication extends Application{

	private static Map<String,Activity> destoryMap=new HashMap<String,Activity>();
	
	public static void addDestoryActivity(Activity activity, String activityName){

		destoryMap.put(activityName,activity);

		}
		/**
		 * 遍历所有Activity并finish
		 */
	public static void destoryAllActivity() {
		Set<String> keySet = destoryMap.keySet();
		for (String key : keySet) {
		    destoryMap.get(key).finish();
			}
		destoryMap.clear();
		}
		/**
		 * 销毁指定Activity
		 */
		public  static void destoryActivity(String activityName) {

			Set<String> keySet = destoryMap.keySet();
			if (keySet.size()>0){
				for (String key : keySet) {
					if (activityName.equals(key)){
						destoryMap.get(key).finish();
					}
				}
				destoryMap.remove(activityName);
			}


		}
}
