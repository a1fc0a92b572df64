/*
 * Keeps the names of recently picked friends in the SharedPreferences file "addFriendShare", one
 * name per key "0", "1", ..., with the newest at "0" and at most 10 entries. A single shared
 * instance is created with the first context passed to getInstance.
 */
package app.addfriend;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.device.PrefsCache;

public class RecentFriendsStore {
	private SharedPreferences pref = null;
	
	private static RecentFriendsStore instance = null;
	
	private int maxCount = 10;
	
	private RecentFriendsStore(Context context){
		this.pref = PrefsCache.getPreferences(context, "addFriendShare");
	}
	
	public static synchronized RecentFriendsStore getInstance(Context context){
		if(instance==null){
			instance = new RecentFriendsStore(context);
		}
		return instance;
	}

	private boolean containsIgnoreCase(List<String> list,String weak){
		boolean result = false;
		for(String name: list){
			result = weak.equalsIgnoreCase(name);
			if(result){
				break;
			}
		}
		return result;
	}
	/**
	 * A batch of 10 or more replaces everything with its first 10 names. A smaller batch takes
	 * keys 0..n-1, and older names not in it (ignoring case) follow in order up to 10. Example:
	 * stored [A, B, C] plus [B, D] gives [B, D, A, C].
	 */
	public void saveRecent(List<String> data){
		SharedPreferences.Editor edit = this.pref.edit();
		int size = data==null?0:data.size();//新加数据的个数
		if(size>=this.maxCount){
			edit.clear();
			for(int i=0;i<this.maxCount;i++){
				edit.putString(i+"", data.get(i));
			}
			edit.commit();
		}
		if(size>0&&size<this.maxCount){
			Map<String, ?> all = this.pref.getAll();
			if(all!=null&&all.size()>0){
				int resultCount = 0;
				Map<String, String> resultMap = new HashMap<String, String>();
				for(int i=0;i<all.size();i++){
					if(resultCount+data.size()==this.maxCount){
						break;
					}
				    String pre = (String)all.get(i+"");
				    if(!containsIgnoreCase(data, pre)){
				    	resultMap.put((resultCount+size)+"", (String)all.get(i+""));
				    	resultCount++;
				    }
				}
				edit.clear();
				Set<String> keys = resultMap.keySet();
				for(String key:keys){
					edit.putString(key	, resultMap.get(key));
				}
			}
			
			for(int i=0;i<data.size();i++){
				edit.putString(i+"", data.get(i));
			}
			edit.commit();
		}
	}

	public Map<String, String> loadRecent(){
		return (Map<String, String>)this.pref.getAll();
	}
}
