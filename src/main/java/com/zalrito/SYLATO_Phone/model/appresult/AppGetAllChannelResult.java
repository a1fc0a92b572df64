/*
 * Turns a JSON channel tree into one flat list and answers lookups by scanning that list.
 * fillWithJSONObject reads the "info" values, then walks each entry of "datas" and, depth first,
 * its nested "sons", adding every node to allChannelResult. Roots get p_pk "0", and each child
 * gets its parent's pk and title joined as its p_pk. The lookup methods use that joined key to
 * find children, a direct parent, or the dash-joined path of ancestor titles.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.annotation.SuppressLint;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class AppGetAllChannelResult extends AppGetBasicResult{
	private static final long serialVersionUID = 1L;
	private List<ChannelModel> allChannelResult = new ArrayList<>();
	private String update_date; 
	private String  skeyUpdateTime = null;
	private HashMap<String, List<List<ChannelModel>>> headerChannelModel = null;
    
	/*递归得到一层一层的孩子
	1、 以channelModel和他的jsonObject为参数递归
	2、 用父话题的pk+title作为新生成的channelModel的p_pk
	3、 判断jsonobject是否包含sons，如果包含继续递归
	4、 如果不含，return， 结束递归
	*/
	 private void  recurrenceSonsChannel(JSONObject parentJsonObject, ChannelModel parentChannelModel){   // 递归函数，父类
		  // Each son is added to the shared list before its own sons are walked, so every channel
		  // follows its parent. Example: a parent with pk "3" and title "News" gives each son the
		  // p_pk "3News". The parent's type is set to "0" once per son. Recursion stops at a node
		  // that has no "sons" key or whose "sons" value is not an array.
		  JSONArray jsonArray = null;
		  if (!parentJsonObject.has("sons")) {
				return;
          } else {
				jsonArray = parentJsonObject.optJSONArray("sons");
				
				if (jsonArray != null) {
					for (int index = 0; index < jsonArray.length(); index++) {
						ChannelModel sonChannelModel = new ChannelModel(); 
						JSONObject sonObject =  jsonArray.optJSONObject(index);
						sonChannelModel.fillWithJSONObject(sonObject);   
						 // 设置所类别channelModel的父pk
						String parentPk = parentChannelModel.getPk() + parentChannelModel.getTitle();
						sonChannelModel.setP_pk(parentPk);
						parentChannelModel.setType("0");
						allChannelResult.add(sonChannelModel);  
						recurrenceSonsChannel(sonObject, sonChannelModel); // 递归调用

					}
							
				}
		}
	}
	

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// Expects a non-null object and does not call the parent's fillWithJSONObject. Each call
		// appends to allChannelResult without clearing it, so parsing twice adds every entry
		// again.
		JSONObject subJSONObject = null;  
		JSONArray jsonArray = null;
		
		subJSONObject = jsonObject.optJSONObject("info");
		if (subJSONObject != null) {
		
			// When "info" is present, missing keys fall back to StoragePaths.UNSET_DIR. Without
			// it, only update_date gets that value, and skeyUpdateTime stays null.
			update_date = subJSONObject.optString("update_date", StoragePaths.UNSET_DIR);
			skeyUpdateTime = subJSONObject.optString("skey", StoragePaths.UNSET_DIR);
		}else {
			update_date = StoragePaths.UNSET_DIR; 
		}
		
		subJSONObject = jsonObject.optJSONObject("promotions");
		
		jsonArray = jsonObject.optJSONArray("datas");
		if (jsonArray != null) {
			for (int index = 0; index < jsonArray.length(); index++) {
				
				ChannelModel parentChannelModel = new ChannelModel();
				JSONObject parentJsonObject = jsonArray.optJSONObject(index);
				parentChannelModel.fillWithJSONObject(parentJsonObject);
				parentChannelModel.setP_pk("0"); // 根类别的parentPk都是0
				allChannelResult.add(parentChannelModel);
				
				recurrenceSonsChannel(parentJsonObject, parentChannelModel);
				
				
			}
			
			
        }
		
	}
	
     public static <T> void putObjValueToMap(Map<String, List<T>> map, String key,
			T obj) {
		// Trims the key, then appends obj to the list under that key, creating the list on first
		// use. For example, the keys "A " and "A" share one list.
		key = key.trim();
		List<T> tempList;
		if (map.containsKey(key)) {
			tempList = map.get(key);
			tempList.add(obj);
		} else {
			tempList = new ArrayList<T>();
			tempList.add(obj);
			map.put(key, tempList);
		}
	}
     
    public List<ChannelModel> getAllRootChannel(){
    	// Roots are channels with a non-null pk whose p_pk is "0", as set in fillWithJSONObject.
    	List<ChannelModel> channelRootModels = new ArrayList<>();
         for  (ChannelModel model: allChannelResult){
        	 if (model.getPk() != null && model.getP_pk().equals("0"))
        		 channelRootModels.add(model);
         }
        
           return  channelRootModels; 
        
    }
    /*   getCertainSonsChannel
     * 获取p_pk等于给定值的所有channelModel
     */
    @Deprecated
    public List<ChannelModel> getCertainSonsChannel(String title){
    	// Compares p_pk with the argument as given, so the caller must pass the parent's pk and
    	// title already joined, such as "3News".
    	List<ChannelModel> channelSonsModels = new ArrayList<>();
         for  (ChannelModel model: allChannelResult){
        	 if (model.getP_pk() != null && model.getP_pk().equals(title))
        		 channelSonsModels.add(model);
         }
     
           return  channelSonsModels; 
        
    }
    
    /*
     * 获取直接父model
     * 如果该子类型为root，返回null
     * 否则按p_pk查找父类型
     * **/
    
   ChannelModel getDirectParentChannel (ChannelModel model){
 	  // Scans every channel and keeps the last one whose pk plus title equals the model's p_pk.
 	  // Gives null for a null or root model, or when nothing matches.
 	  ChannelModel parentModel =  null;
 	  
 	 if (model == null|| model.isRootChannel())
 		  return parentModel;
 	  String pk_parentPk =  model.getP_pk();  // 父pk+父title
 	  for (ChannelModel tempModel : allChannelResult){
 		  String nextPkParentTitle = tempModel.getPk()+tempModel.getTitle();
 		  if (pk_parentPk != null && pk_parentPk.equals(nextPkParentTitle)) {
 			 parentModel = tempModel;  // 找到父类型
 		  }
 		  
 	  }
 					
 	  return parentModel;
   }
   
 
    
    /*
     * 递归调用，找到childModel的所有父类型的title
     * 用的是pk_ParentPkTitle作为父类型的所有pk的名字
     * 获取子类型的title，获取父类型类model,递归获取出子类型的父类型，直到获取根类型
     * **/
   
  String recurrenceParentsChannel( ChannelModel childModel, String title) {
	  // Trace: for "Football" under "Sports" under root "News", starting with an empty title, the
	  // first step gives "Sports". The next gives "News-Sports", and the root "News" returns it,
	  // so the titles run from the top down.
	  if (childModel.isRootChannel())  // root类别，返回
		  return title;
		  
	  ChannelModel parentModel = getDirectParentChannel(childModel);
      String sonTitle = title;
      if (sonTitle == null || sonTitle.equals(""))
    	  title = parentModel.getTitle() ; 
      else 
          title = parentModel.getTitle() + "-" + sonTitle ; 
    		   // 用sonChannel的父pk,去取得父title
  	  new StringBuilder().append("sonsChannel:" + childModel.getTitle());
  	  new StringBuilder().append("nextChannel:"+parentModel.getTitle());
  	  				  
  		   
  	 
          title = recurrenceParentsChannel(parentModel, title);
          	
  	return title;
  }
    
    /*
     * 逐步递归的到  
     * childModel 的 每一个父类型
     *  按top-current-channel连接起来
    **/
    
   @SuppressLint("DefaultLocale")
public Map<String, List<ChannelModel>>  searchChannelByTitleKey(String titleKey){
	   HashMap<String, List<ChannelModel>> channelHashMap = new HashMap<String, List<ChannelModel>>();
	   //　过滤所有大写字符，搜索的类别都是小写字符串
	   String queryTitleKey =  titleKey.toLowerCase();
	   int index = 0;
	   for  ( ChannelModel model: allChannelResult) {
		   String title = model.getTitle().toLowerCase(); 
		   if (title != null && title.contains(queryTitleKey)){
			   title += "-"+queryTitleKey+"-" +(++index) + ":"+ title.contains(queryTitleKey);
			  String parentTitle = new String();
			  
			  // Roots are grouped under "0" and other channels under their ancestor path. With the
			  // tree above, a search for "foot" puts Football in the list under "News-Sports".
			  if (model.isRootChannel())  // root类别，
					  parentTitle = "0";
			  else 
				 parentTitle = recurrenceParentsChannel(model, new String());
			  
		 	  new StringBuilder().append("--"+index +"-"+ parentTitle);
		  	  putObjValueToMap(channelHashMap, parentTitle, model);
		   
			   
		   }
	   }
		
	   return channelHashMap;
   }
   
   
    
    
    public  List<ChannelModel>  getCertainSonsChannel(String sonsChannelPk, String parentTitle){  
       // 不管结果是否为空，都返回。
    	List<ChannelModel> channelSonsModels = new ArrayList<>();

    	String  nextPkParentTitle = new String(); // 作为父pk
    	for  (ChannelModel model:  allChannelResult){
            // Example: sonsChannelPk "3" and parentTitle "News" select every channel whose p_pk is
            // "3News". The list is empty, not null, when none match.
            nextPkParentTitle = sonsChannelPk+parentTitle; // pk+父title作为所有子类的p＿pk
   	 if (model.getP_pk() != null && model.getP_pk().equals(nextPkParentTitle))   //　如果该子类型的pkparentPk等于parentpk加父title  ，则该对象为符合要求的子类型
   		 channelSonsModels.add(model);
       }
    	return channelSonsModels;
        
        
        
    }
    
    
    

	public List<ChannelModel> getAllChannelResult() {
		return allChannelResult;
	}
	
	
	/**
	 * headerChannelModel is only stored and returned here; nothing in this class fills it.
	 */
	public HashMap<String, List<List<ChannelModel>>> getHeaderChannelModel() {
		return headerChannelModel;
	}

	public String getSkeyUpdateTime() {
		return skeyUpdateTime;
	}


	public String getUpdate_date() {
		return update_date;
	}

	public void setAllChanelResu(List<ChannelModel> allChannelResult) {
		this.allChannelResult = allChannelResult;
	}

	public void setHeaderChannelModel(
			HashMap<String, List<List<ChannelModel>>> headerChannelModel) {
		this.headerChannelModel = headerChannelModel;
	}

	public void setSkeyUpdateTime(String skeyUpdateTime) {
		this.skeyUpdateTime = skeyUpdateTime;
	}
	

}
