/*
 * Carries a group post together with its list position and a tag string, all fixed at construction
 * and exposed through getters.
 */
package app.flock;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;

public class GroupPostInfo {
    private int position;
    private GroupPostModel post;
    private String tag;

    public GroupPostInfo(int p, GroupPostModel post,String tag){
        this.position = p;
        this.tag = tag;
        this.post = post;
    }

    public GroupPostModel getPost() {
        return post;
    }

    public String getTag(){
        return tag;
    }

    public int getPosition(){
        return position;
    }
}
