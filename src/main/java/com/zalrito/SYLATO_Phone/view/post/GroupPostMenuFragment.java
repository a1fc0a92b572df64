/*
 * Shows a dialog menu for a post page with two switches, for starter-only and reverse order, and
 * refresh, report and delete rows. Choices are passed to a MenuListener set by the caller. The
 * initial switch states, and whether the current user owns the content, come from arguments set in
 * newInstance. The owner sees delete in place of report. A row click dismisses first and then
 * notifies, while a switch change notifies at once and dismisses after 300 ms.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import app.ui.theme.SwitchButtonStyler;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;

public class GroupPostMenuFragment extends FixedDialogFragment implements View.OnClickListener{

    private SwitchButton starterSwitch;
    private SwitchButton reverseSwitch;
    private View refreshView, reportView, deleteView;
    /**
     * Package-private and possibly null; row clicks are ignored while it is unset.
     */
    MenuListener listener;

    private void applySwitchStyle() {
        SwitchButtonStyler.applyThemeStyle(starterSwitch);//开关样式
        SwitchButtonStyler.applyThemeStyle(reverseSwitch);
    }

    public interface MenuListener {
        void onSwitchChanged(MenuAction action, boolean status);
        void onActionSelected(MenuAction action);
    }

    public enum MenuAction {
        STARTER,
        REVERSE,
        REFRESH,
        REPORT,
        DELETE
    }

    /**
     * Options go into fragment arguments rather than fields, so they are still available when the
     * fragment is recreated.
     */
    public static final GroupPostMenuFragment newInstance(boolean isCurrentUser, boolean hasStarter, boolean isReverse) {
        GroupPostMenuFragment instance = new GroupPostMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_current_user", isCurrentUser);
        bundle.putBoolean("is_starter", hasStarter);
        bundle.putBoolean("is_reverse", isReverse);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * getActivity() is null once detached, and dismissing is skipped then.
     */
    public void dismissIfAttached() {
        if (getActivity() != null) {
            this.dismiss();
        }
    }

    /**
     * The dialog is dismissed before the listener runs. A click that matches none of the three
     * rows only dismisses.
     */
    @Override
    public void onClick(View v) {
        if (listener != null && getActivity() != null) {
            this.dismissIfAttached();
            if (v == refreshView) {
                listener.onActionSelected(MenuAction.REFRESH);
            } else if (v == reportView) {
                listener.onActionSelected(MenuAction.REPORT);
            } else if (v == deleteView) {
                listener.onActionSelected(MenuAction.DELETE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_post_menu_fragment, container, false);
        starterSwitch = (SwitchButton) view.findViewById(R.id.group_post_menu_starter_switch);
        reverseSwitch = (SwitchButton) view.findViewById(R.id.group_post_menu_reverse_switch);
        refreshView = view.findViewById(R.id.group_post_menu_refresh);
        reportView = view.findViewById(R.id.group_post_menu_report);
        deleteView = view.findViewById(R.id.group_post_menu_delete);

        refreshView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // Each missing argument reads as false.
        boolean isCurrentUser = this.getArguments().getBoolean("is_current_user", false);
        boolean isStarter = this.getArguments().getBoolean("is_starter", false);
        boolean isReverse = this.getArguments().getBoolean("is_reverse", false);
        starterSwitch.setChecked(isStarter);
        reverseSwitch.setChecked(isReverse);
        // For the owner, the delete row and its divider are shown and report is hidden; otherwise
        // the layout's own visibility stays.
        if (isCurrentUser) {
            // 当前用户的评论可以删除
            view.findViewById(R.id.group_post_menu_delete_divider).setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.group_post_menu_report_divider).setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
        }
        applySwitchStyle();
        // The listeners are attached after the initial setChecked calls, so restoring the saved
        // states does not report a change.
        starterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is called right away; the dismissal is posted on the switch with a
                // 300 ms delay.
                starterSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GroupPostMenuFragment.this.dismiss();
                    }
                }, 300);
                listener.onSwitchChanged(MenuAction.STARTER, isChecked);
            }
        });
        reverseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reverseSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GroupPostMenuFragment.this.dismiss();
                    }
                }, 300);
                listener.onSwitchChanged(MenuAction.REVERSE, isChecked);
            }
        });
        return view;
    }

    /**
     * Shows the menu under a fixed tag in the given manager.
     */
    public static void showMenu(FragmentManager fragmentManager, GroupPostMenuFragment menuFragment) {
        menuFragment.show(fragmentManager, "group_post_menu_tag");
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
