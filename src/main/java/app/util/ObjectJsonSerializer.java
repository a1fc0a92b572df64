/*
 * Builds a flat JSON-like object from an object's own declared fields by reflection. Each field
 * becomes a key, and each value is written as a quoted, escaped string of its toString form.
 */
package app.util;

import java.lang.reflect.Field;

public class ObjectJsonSerializer {

	/**
	 * it is a wrong implement ,please  use fastjson
	 */
	public static String toJsonString(Object obj){
		// 如果空对象，直接返回
		if(null==obj){
			return null;
		}
		// 拼装字符串
		StringBuilder st=new StringBuilder();
		
		try {

			Field[] flds;

			// getDeclaredFields gives only fields declared on the runtime class itself, static
			// ones included, not inherited ones.
			flds=obj.getClass().getDeclaredFields();

			Field.setAccessible(flds, true);
			for (int i = 0; i < flds.length; i++) {
				if (i==0) {//第一个
					st.append("{\"");
					
					// A field named type is written under the key _type, and one named api_type is
					// written under type, so the two names trade places in the output.
					if(flds[0].getName().equals("type")){
						st.append("_type\":\"");
					} else if (flds[0].getName().equals("api_type")){
						st.append("type\":\"");
					} else{
						st.append(flds[0].getName() + "\":\"");
					}
					// A null value is written as an empty quoted string rather than JSON null, and
					// non-string values are quoted too: an int 5 becomes "5".
					if(flds[0].get(obj)!=null){
						st.append(escape(flds[0].get(obj).toString()));
					}		
					
				} else {
					st.append("\",\"");
					
					if(flds[i].getName().equals("type")){
						st.append("_type\":\"");
					} else if (flds[i].getName().equals("api_type")){
						st.append("type\":\"");
					} else{
						st.append(flds[i].getName() + "\":\"");
					}
					
					if(flds[i].get(obj)!=null){
						st.append(escape(flds[i].get(obj).toString()));
					}
				}
				
				// The closing brace is added only after the last field, so an object with no
				// declared fields produces an empty string.
				if (i==(flds.length-1)) {
					st.append("\"}");
				}
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return st.toString();
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
			}
		}
		return b.toString();
	}
}
