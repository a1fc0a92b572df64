/*
 * Draws one order row as a vertical stack of label views: a title row, then one row per order
 * label, with the order status marked on the last. Label views are pooled in labelViews and reused
 * by index across binds, and unused ones are hidden. Child views are looked up in onFinishInflate,
 * so bind needs the inflated layout. A tap reports the row's current position to the listener
 * given through setOrderItemClickListener.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderLabelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;

import java.util.ArrayList;

import app.life.OrderLabelView;
import app.util.DensityUtils;

/**
 * function: 生活订单列表 Item
 */
public class MineLifeOrderItemView extends RelativeLayout {
	private View cancelOrderView;
	private View cancelPayView;
	private LifeOrderModel order;
	private OrderItemClickListener clickListener;
	private int position;
	private LinearLayout labelsLayout;
	/**
	 * Pooled label views; index i is the i-th view added to labelsLayout, and the pool only grows.
	 */
	private ArrayList<OrderLabelView> labelViews = new ArrayList<OrderLabelView>();

	public MineLifeOrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.life_mine_order_itemview_layout, this);
	}

	/**
	 * Reuses the pooled view at this index or creates and appends one when the pool is shorter,
	 * e.g. a title plus three labels with two pooled views creates two more. The title row gets no
	 * top margin, other rows 7 dp.
	 */
	private OrderLabelView obtainLabelView(int position, boolean isTitle) {
		OrderLabelView labelView;
		if (this.labelViews.size() > position) {
			labelView = this.labelViews.get(position);
		} else {
			labelView = new OrderLabelView(getContext());
			this.labelViews.add(labelView);
			this.labelsLayout.addView(labelView);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) labelView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if (isTitle) {
			layoutParams.topMargin = 0;
		} else {
			layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 7);
		}
		labelView.setLayoutParams(layoutParams);
		return labelView;
	}

	/**
	 * function: 绑定订单信息到 Itemview
	 */
	public void bind(int position, LifeOrderModel order) {
		// The position is stored before the early return, so a reused row showing the same order
		// still reports where it now sits.
		this.position = position;
		// Binding the same order object again skips all label work.
		if (order == null || order == this.order) {
			return;
		}
		this.order = order;
		//======绑定 labels
		int labelCount = 0;
		//第一行：显示title
		OrderLabelView titleLabel = this.obtainLabelView(labelCount, true);
		++labelCount;
		titleLabel.setVisibility(VISIBLE);
		titleLabel.setLabels(true, this.order.getTitle(), "", "");
		ArrayList<LifeOrderLabelModel> labels = this.order.getLables();
		//label描述
		if (labels != null && labels.size()>0) {
			for (int i=0;i<labels.size();++i) {
				OrderLabelView label = this.obtainLabelView(labelCount, false);
				++labelCount;
				label.setVisibility(VISIBLE);
				LifeOrderLabelModel labelModel = labels.get(i);
				label.setLabels(false, "", labelModel.getName(), labelModel.getValue());
				// With labels A, B and C, the rows for A and B get no mark and the row for C also
				// shows the order status in its colour.
				if (i == labels.size()-1) {
					//最后一个 lable，作为订单状态而展示
					label.setMark(this.order.getOrder_status(), this.order.getOrder_status_color());
				} else {
					label.setMark(null, null);
				}
			}
		}
		//隐藏没使用的 label
		if (this.labelViews.size() > labelCount) {
			for (int i=labelCount;i<this.labelViews.size();++i) {
				this.labelViews.get(i).setVisibility(GONE);
			}
		}
		//======绑定 labels 结束
		if (this.order.getOption_info() == null) {
			this.cancelOrderView.setVisibility(GONE);
			this.cancelPayView.setVisibility(GONE);
		} else {
			//有可选项时按钮同样隐藏
			this.cancelOrderView.setVisibility(GONE);
			this.cancelPayView.setVisibility(GONE);
		}
		// The listener reads position at click time, so it matches the latest bind.
		this.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (MineLifeOrderItemView.this.clickListener != null) {
					MineLifeOrderItemView.this.clickListener.onItemClick(MineLifeOrderItemView.this.position);
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.cancelOrderView = this.findViewById(R.id.mine_order_cancel_order_tv);
		this.cancelPayView = this.findViewById(R.id.mine_order_cancel_pay_tv);
		this.labelsLayout = (LinearLayout) this.findViewById(R.id.mine_life_order_labels_ll);
	}

	/**
	 * 点击了Item的回调
	 */
	public static interface OrderItemClickListener {
		public void onItemClick(int position);
	}

	public void setOrderItemClickListener(OrderItemClickListener orderItemClickListener) {
		this.clickListener = orderItemClickListener;
	}
}
