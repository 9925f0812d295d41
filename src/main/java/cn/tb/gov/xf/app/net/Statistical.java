/*
 * Sends a usage-statistics record for an item (id, title, type) to a fixed stats endpoint. It adds
 * the stored user's phone, device IMEI and IP from AppConfig, and the mobile number from
 * PreferenceHelper. The post runs on the AsynTaskClass pool through the shared application Task,
 * and the response is discarded.
 */
package cn.tb.gov.xf.app.net;

import cn.tb.gov.xf.app.AppConfig;
import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseApplication;
import cn.tb.gov.xf.app.PreferenceHelper;

import com.tb.gov.xf.app.dao.UserDAO;

import java.util.HashMap;
import java.util.Map;

public class Statistical {

	public static void StatisticalNum(String id, String title,String type) {
		// The array fills the varargs with what = 0, so doInBackground reads id, title and type at
		// indexes 0, 1 and 2.
		new Asyn().execute(new String[] { id, title,type });
	}

	 /**
     * 异步任务
     */
	public static class Asyn extends AsynTaskClass<String, Object> {
		
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			UserDAO userDOA = new UserDAO(BaseApplication.mApplication.getApplicationContext());
			Map<String,String> m=new HashMap<String, String>();
			// tel comes from the first stored user, or is an empty string when none is stored.
			if(userDOA.GetList().size()>0){
				 m.put("tel", userDOA.GetList().get(0).getPhone());
			}else{
				m.put("tel","");
			}
			m.put("id", params[0]);
			m.put("title", params[1]);
			m.put("type", params[2]);
			m.put("imei", AppConfig.getAppConfig(BaseApplication.mApplication).get("phone_imei"));
			m.put("ip", AppConfig.getAppConfig(BaseApplication.mApplication).get("phone_ip"));
			m.put("Mobile", PreferenceHelper.getMobile(BaseApplication.mApplication));
			
			return BaseApplication.mApplication.task
					.CommonPostStr("http://stats.example/index.php?m=access&a=accessitem", m);
		}
		
		@Override
		protected void onResult(int what, Object result) {
			// Only the base no-op runs, so the server reply is not used.
			super.onResult(what, result);
		}
	}
}
