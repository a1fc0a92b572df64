/*
 * Backs the user's life order list. Callers append LifeOrderModel entries with addOrders, can
 * replace one in place by order id with updateOrder, and can empty the list with clearOrders. Each
 * row binds through a MineLifeOrderItemView cached in the row tag, together with the order click
 * listener. release clears and drops the list and references.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;

import java.util.ArrayList;

public class LifeOrderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LifeOrderModel> orders;
    private LayoutInflater inflater;
    private MineLifeOrderItemView.OrderItemClickListener orderClickListener;

    public LifeOrderAdapter(Context context) {
        super();
        this.context = context;
        this.orders = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * A null or empty list is ignored; orders are appended in order with no duplicate check.
     */
    public void addOrders(ArrayList<LifeOrderModel> orders) {
        if(orders != null && orders.size() > 0) {
            this.orders.addAll(orders);
        }
    }

    /**
     * After this, orders is null, so getCount returns zero and getItem returns null.
     */
    public void release(){
        if(this.orders != null ){
            this.orders.clear();
            this.orders = null;
        }
        this.inflater = null;
        this.orderClickListener = null;
        this.context = null;
    }

    @Override
    public int getCount() {
        if(this.orders == null){
            return 0;
        }
        return this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        // An index past the end, or a list already released, yields null.
        if(this.orders != null && this.orders.size() > position){
            return this.orders.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = this.inflater.inflate(R.layout.mine_life_order_list_item_layout,viewGroup,false);
        }
        // The item view is found once per inflated row and then reused from the tag.
        MineLifeOrderItemView orderItemView =  (MineLifeOrderItemView) view.getTag();
        if(orderItemView == null){
            orderItemView = ((MineLifeOrderItemView)view.findViewById(R.id.mine_life_order_list_item_v));
            view.setTag(orderItemView);
        }
        // The row position is passed along with the order so the item view can use it when
        // binding.
        orderItemView.bind(i,this.orders.get(i));
        orderItemView.setOrderItemClickListener(this.orderClickListener);
        return view;
    }

    /**
     * Only the first entry whose order id equals the incoming order's id is replaced; a null order
     * or no match leaves the list unchanged. No change notification is sent here.
     */
    public void updateOrder(LifeOrderModel order) {
        if (order != null) {
            for (int i = 0; i < orders.size(); i++) {
                LifeOrderModel lifeOrderModel = orders.get(i);
                if (order.getOrder_id().equals(lifeOrderModel.getOrder_id())) {
                    orders.set(i, order);
                    break;
                }
            }
        }
    }

    public void clearOrders() {
        this.orders.clear();
    }

    public void setOrderClickListener(MineLifeOrderItemView.OrderItemClickListener orderClickListener) {
        this.orderClickListener = orderClickListener;
    }

}
