/*
 * Holds one account's uid, last time and a list of actions kept unique by pk. addAction updates
 * the stored action in place when its pk is already present, copying pk, time, title and type into
 * it; otherwise it appends the action. removeAction deletes an action by pk and returns it.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.util.ArrayList;
import java.util.List;

public class DlosedidAccount {
    private String uid;
    private String last_time;
    private List<DlosedidAction> actions = new ArrayList<DlosedidAction>();
    /**
     * Rejecting null actions and null pks means no action added here has a null pk for
     * isExistAction to call equals on; a list installed through setActions is not checked.
     */
    public void addAction(DlosedidAction action){
        if(action == null || action.getPk() == null){
            return;
        }
        int index = this.isExistAction(action.getPk());
        if(index != -1){//存在改pk的like
            this.actions.get(index).setPk(action.getPk());
            this.actions.get(index).setTime(action.getTime());
            this.actions.get(index).setTitle(action.getTitle());
            this.actions.get(index).setType(action.getType());
        }else{
            this.actions.add(action);
        }
    }
    /**
     * Linear scan that compares pk with equals and returns the position or -1; addAction and
     * removeAction both use it as their lookup index.
     */
    public int isExistAction(String pk){
        for (DlosedidAction dlosedidAction : actions) {
            if(dlosedidAction.getPk().equals(pk)){
                return actions.indexOf(dlosedidAction);
            }
        }
        return -1;
    }
    /**
     * Matches on pk only, so another object with the same pk removes the stored action, which is
     * returned. Null input or an unknown pk returns null.
     */
    public DlosedidAction removeAction(DlosedidAction action){
        if(action == null || action.getPk() == null){
            return null;
        }
        int index = this.isExistAction(action.getPk());
        if(index != -1){//存在改pk的like
            return this.actions.remove(index);
        }
        return null;
    }
    /**
     * @return the actions
     */
    public List<DlosedidAction> getActions() {
        return actions;
    }
    /**
     * @return the last_time
     */
    public String getLast_time() {
        return last_time;
    }
    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }
    /**
     * @param actions the actions to set
     */
    public void setActions(List<DlosedidAction> actions) {
        this.actions = actions;
    }
    /**
     * @param last_time the last_time to set
     */
    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
