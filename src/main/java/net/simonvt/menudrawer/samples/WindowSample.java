/*
 * Attaches a left menu drawer behind the window content, fills both from layouts, and routes
 * clicks on six menu items to onClick, which marks the item, copies its label into the content
 * text and closes the drawer.
 */
package net.simonvt.menudrawer.samples;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * A menu drawer that drags the whole window; its scrolling menu marks the item last clicked.
 */
public class WindowSample extends Activity implements View.OnClickListener {

    private MenuDrawer mMenuDrawer;
    private TextView mContentTextView;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
        mMenuDrawer.setContentView(R.layout.activity_windowsample);
        mMenuDrawer.setMenuView(R.layout.menu_scrollview);

        // The cast holds only while the root of menu_scrollview is a MenuScrollView; otherwise it
        // throws ClassCastException.
        MenuScrollView msv = (MenuScrollView) mMenuDrawer.getMenuView();
        msv.setOnScrollChangedListener(new MenuScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Redrawing on every scroll lets the drawer's mark of the active item follow that
                // item to its new position.
                mMenuDrawer.invalidate();
            }
        });

        mContentTextView = (TextView) findViewById(R.id.contentText);
        int[] items = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6};
        for (int item : items) {
            findViewById(item).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        mMenuDrawer.setActiveView(v);
        mContentTextView.setText(((TextView) v).getText());
        mMenuDrawer.closeMenu();
    }
}
