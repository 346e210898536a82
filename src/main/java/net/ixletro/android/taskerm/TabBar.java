/*
 * Builds and manages a row or column of tabs inside a given RelativeLayout, each tab an inflated
 * layout with text, icon, lock icon and an underline. Tabs live in one LinearLayout whose children
 * alternate tab, divider, tab, so tab i is child 2i and a divider sits between neighbours; add,
 * move and remove all keep that pattern. When a positive tab width is given the container sits in
 * a scroll view whose touch and scroll events are forwarded to the TabListener. Selection,
 * highlight, drag and focus are kept as indices, and updateSelection repaints every tab from them
 * after each change.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TabBar
{
    /**
     * Theme attribute for tab backgrounds without a fill colour: the platform's selectable-item
     * background under the material theme, otherwise the app's select-indicator attribute.
     */
    public static final int tabBackground = ThemeHelper.isMaterialTheme() ? android.R.attr.selectableItemBackground : R.attr.drawableImageSelectIndicator;

    public enum TextCase { No, All };
    public enum TabStyle { Filled, Separator };

    private TextCase textCase;
    private int tabColour;
    private int textColour;

    /**
     * Callbacks from the bar; the booleans returned by onTabPress and onTabSwap decide whether a
     * click changes the selection (see onTabClicked).
     */
    public interface TabListener
    {
        boolean onTabPress(int index);
        void onTabSelecting(int index);
        boolean onTabSwap(int from, int to);
        void onScrollStart(boolean start);
        void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onDrag(int index, int dir, boolean drop);

        // index of -1 means container
        void onTabLongClick(int index);
    }

    private LinearLayout container;
    private FrameLayout scroller = null;
    private boolean scrolling = false;
    private boolean touchActive = false;
    private boolean reorderable = false;
    private int tabWidth, tabHeight;
    private int backgroundStyle = tabBackground;
    private boolean horizontal = true;

    /**
     * Tab indices that drive updateSelection, where -1 means none; selectedTab starts at 0.
     */
    private int selectedTab,
                highlightedTab = -1,
                dragTab = -1,
                focusedTab = -1;

    /**
     * The material theme uses the default header colour; other themes read the themed colourHeader
     * attribute.
     */
    public static int getHeaderColour(Context c)
    {
        return
                ThemeHelper.isMaterialTheme()
                        ? Colours.getDefaultHeaderColour(c)
                        : ThemeHelper.getThemedColour(c, R.attr.colourHeader, "MyTabsshb");
    }

    public static TabBar create(Context context, RelativeLayout layout, int colour, int textColour, int tabColour)
    {
        // Tab width 0 means no scroll view and tabs share the width by weight; zero colours are
        // resolved later, the background in the constructor and the text in setTabText.
        TabBar tabBar = new TabBar(context, layout, TabStyle.Filled, TextCase.All, colour != 0 ? colour : 0, tabColour, textColour != 0 ? textColour : 0, true, 0, LinearLayout.LayoutParams.MATCH_PARENT);
        if (ThemeHelper.isMaterialTheme())
            layout.setElevation(ThemeHelper.getDimensionInt(context, R.dimen.top_bar_elevation));
        return tabBar;
    }


    public TabBar(Context context, RelativeLayout layout, TabStyle style, TextCase textCase, int backgroundColour, int tabColour, int textColour, boolean horizontal, int tabWidth, int tabHeight)
    {
        // A zero background colour falls back to the theme's header colour, and outside the
        // material theme the style is forced to Filled.
        if (backgroundColour == 0)
            backgroundColour = TabBar.getHeaderColour(context);

        if (!ThemeHelper.isMaterialTheme())
            style = TabStyle.Filled;

        this.horizontal = horizontal;

        container = new LinearLayout(context);

        container.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        if (style == TabStyle.Separator)
        {
            // The separator line runs the full length of the bar with thickness
            // getAttrValueIndex(32), along the bottom edge when horizontal and the left edge when
            // vertical.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(horizontal ?
                    RelativeLayout.LayoutParams.MATCH_PARENT : ThemeHelper.getAttrValueIndex(32),
                    horizontal ?
                            ThemeHelper.getAttrValueIndex(32) :
                            RelativeLayout.LayoutParams.MATCH_PARENT);

            lp.addRule(horizontal ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_LEFT);

            View line = new View(context);
            line.setBackgroundColor(Color.YELLOW);
            layout.addView(line, lp);
        }
        else if (style == TabStyle.Filled)
        {
            layout.setBackgroundColor(backgroundColour);
        }

        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only a positive tabWidth gets a scroll view; otherwise scroller stays null,
        // setRightPadding only logs an error and scrollToTab has no scroller to use.
        if (tabWidth > 0)
        {
            scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
            scroller.setVerticalScrollBarEnabled(false);
            scroller.setHorizontalScrollBarEnabled(false);
            layout.addView(scroller, lp);

            scroller.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            scroller.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Tracks whether a finger is down on the scroller; when it lifts or the
                    // gesture is cancelled after a scroll began, the listener gets
                    // onScrollStart(false). Returning false leaves the scroll view's own handling
                    // untouched.
                    if (!touchActive && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE))
                    {
                        touchActive = true;
                    }
                    else if (touchActive && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL))
                    {
                        if (scrolling)
                        {
                            scrolling = false;
                            if (listener != null) listener.onScrollStart(false);
                        }
                        touchActive = false;
                    }
                    return false;
                }
            });

            // Scroll-change callbacks exist only from Marshmallow on; the first change while
            // touching reports onScrollStart(true), and every change is forwarded with its new and
            // old offsets. Earlier releases get no scroll events.
            if (StorageUtil.isMarshmallowOrLater())
                ViewUtils.setScrollChangeListener(scroller, new ViewUtils.ScrollChangeListener()
                {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
                    {
                        if (touchActive && !scrolling && listener != null)
                        {
                            listener.onScrollStart(true);
                            scrolling = true;
                        }

                        if (listener != null)
                            listener.onScroll(scrollX, scrollY, oldScrollX, oldScrollY);

                    }
                });
        }
        else
            layout.addView(container, lp);

        // A long press on container space outside the tabs reports index -1.
        container.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                notifyLongClick(-1);
                return true;
            }
        });

        this.tabWidth = tabWidth;
        this.tabHeight = tabHeight;

        this.textCase = textCase;
        this.tabColour = tabColour;
        this.textColour = textColour;
    }


    /**
     * The hit rect is in container coordinates, so the point is shifted by the scroll offset.
     * Example: x 50 with scrollX 300 tests 350.
     */
    private boolean hitTab(int index, int rawX, int rawY)
    {
        Rect frame = new Rect();
        if (scroller != null)
        {
            rawX += scroller.getScrollX();
            rawY += scroller.getScrollY();
        }
        getTabGroup(index).getHitRect(frame);
        boolean hit =  frame.contains(rawX, rawY);
        return hit;
    }

    /**
     * xa and ya are subtracted from the point before testing, e.g. (120, 40) with xa 20 and ya 0
     * tests x 100 before the scroll adjustment. Returns the first tab hit, or -1.
     */
    public int findTabIndex(int rawX, int rawY, int xa, int ya)
    {
        int index = -1;

        for (int i = 0; i < getTabCount(); i++)
        {
            if (hitTab(i, rawX - xa, rawY - ya))
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Drops all child views and the listener and nulls container and scroller; most methods
     * dereference container, so they cannot be used afterwards.
     */
    public void release()
    {
        if (scroller != null)
        {
            scroller.removeAllViews();
            scroller = null;
        }

        if (container != null)
        {
            container.removeAllViews();
            container = null;
        }

        listener = null;
    }

    /**
     * Resets selection to the first slot and clears highlight and focus; the listener and other
     * settings are kept.
     */
    public void clearTabs()
    {
        container.removeAllViews();
        selectedTab = 0;
        highlightedTab = -1;
        focusedTab = -1;
    }

    /**
     * Centres the tab in the scroller: the offset is the tab's centre minus half the visible size,
     * e.g. a tab centred at 500 in a 400-pixel-wide scroller scrolls to 300. An index with no
     * child gives null and nothing happens; a scroller is required.
     */
    public void scrollToTab(int tabIndex)
    {
        ViewGroup tab = getTabGroup(tabIndex);
        if (tab != null)
		{
			Rect r = new Rect();
			tab.getHitRect(r);

			if (horizontal)
            {
                HorizontalScrollView horizontalScrollView = getHorizontalScroller();
                int pad = scroller.getWidth() / 2;
                horizontalScrollView.scrollTo(r.centerX() - pad, 0);
            }
			else
            {
                ScrollView scrollView = getVerticalScroller();
                int pad = scroller.getHeight() / 2;
                scrollView.scrollTo(0, r.centerY() - pad);
            }
		}
    }

    /**
     * Receives tab events; null is allowed and each notification point checks for it.
     */
    private TabListener listener = null;

    private void notifyDrag(int index, int dir, boolean drop)
    {
        if (listener != null)
            listener.onDrag(index, dir, drop);
    }

    /**
     * Repaints every tab from the index fields, with the drag tab taking priority over the
     * selected tab and that over the highlighted one.
     */
    private void updateSelection()
    {
        for (int t = 0; t < getTabCount(); t++)
        {
            ViewGroup rl = getTabGroup(t);

            boolean selected = false;
            boolean clickable = true;

            // Color.WHITE here means no fill colour, so the tab falls back to the themed
            // backgroundStyle resource; dragged, selected and plain tabs all take that path.
            int bgColour = Color.WHITE;

            if (t == dragTab)
            {
                clickable = true;
            } else if (t == selectedTab)
            {
                // The selected tab is made non-focusable, so keyboard focus skips it.
                clickable = false;
                selected = true;
                bgColour = Color.WHITE;
            } else if (t == highlightedTab)
            {
                if (ThemeHelper.isMaterialTheme())
                    bgColour = Colours.getAccentColour(container.getContext());
                else
                    bgColour = ReflectUtil.ResourcesReflect.getColor(container.getContext().getResources(), android.R.color.holo_blue_bright, null, false);
            }

            getTabText(t).setSelected(selected);
            if (ThemeHelper.isMaterialTheme())
                getTabText(t).setAlpha(selected ? 1f : 0.8f);

            if (bgColour != Color.WHITE)
                rl.setBackgroundColor(bgColour);
            else
                rl.setBackgroundResource(ThemeHelper.getThemedIconId(container.getContext(), backgroundStyle));

            // INVISIBLE rather than GONE keeps every underline's space, so tab sizes do not shift
            // when the selection changes.
            rl.findViewById(R.id.tab_underline).setVisibility(t == selectedTab ? View.VISIBLE : View.INVISIBLE);

            rl.setFocusable(clickable);
        }
    }
    
    /**
     * Must be re-run after tabs are added, moved or removed: each listener captures its tab index
     * t2 when bound, so an older binding would report a stale index.
     */
    private void bindTouchListeners()
    {
        for (int t = 0; t < getTabCount(); t++)
        {
            ViewGroup rl = getTabGroup(t);

            final int t2 = t;

            View.OnTouchListener touchListener = null;
            // Drag gestures are detected only when reorderable; otherwise any earlier touch
            // listener is cleared by passing null.
            if (reorderable)
            {
                touchListener = new View.OnTouchListener()
                {
                    private float x1, y1;

                    @Override
                    public boolean onTouch(View v, MotionEvent e1)
                    {
                        int newDragTab = dragTab;
                        float y2 = e1.getY();
                        float x2 = e1.getX();

                        // Vertical travel past 20 pixels counts as a drag, downwards giving
                        // direction 1 and upwards -1.
                        switch (e1.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                x1 = x2;
                                y1 = y2;
                                newDragTab = t2;
                                break;
                            // On release, vertical travel over 20 reports a drop in that direction
                            // and rewrites the event to ACTION_CANCEL so the view does not also
                            // treat it as a click; shorter travel reports direction 0 as a plain
                            // drop.
                            case MotionEvent.ACTION_UP:
                                boolean click = true;
                                if (y2 - y1 > 20)
                                {
                                    notifyDrag(t2, 1, true);
                                    e1.setAction(MotionEvent.ACTION_CANCEL);
                                    click = false;
                                } else if (y1 - y2 > 20)
                                {
                                    notifyDrag(t2, -1, true);
                                    e1.setAction(MotionEvent.ACTION_CANCEL);
                                    click = false;
                                }

                                if (click)
                                    notifyDrag(t2, 0, true);
                                newDragTab = -1;
                                break;
                            case MotionEvent.ACTION_MOVE:

                                // Example: down at (100, 50), move to (105, 75): x changes by 5,
                                // under 15, and y by 25, over 20, so onDrag(t, 1, false) fires;
                                // the total travel 30 exceeds 10, so the drag tab is cleared.
                                if (Math.abs(x1 - x2) < 15) // must be mostly vertical movement
                                {
                                    if (y2 - y1 > 20)
                                    {
                                        notifyDrag(t2, 1, false);
                                        e1.setAction(MotionEvent.ACTION_CANCEL);
                                    } else if (y1 - y2 > 20)
                                    {
                                        notifyDrag(t2, -1, false);
                                        e1.setAction(MotionEvent.ACTION_CANCEL);
                                    }
                                }
                                if (Math.abs(x1 - x2) + Math.abs(y1 - y2) > 10)
                                    newDragTab = -1;
                                break;
                            default:
                                newDragTab = -1;
                        }

                        // Repaints only when the drag tab actually changed; returning false still
                        // lets the view run its click and long-click handling.
                        if (newDragTab != dragTab)
                        {
                            dragTab = newDragTab;
                            updateSelection();
                        }

                        return false;
                    }
                };
            }
            rl.setOnTouchListener(touchListener);

            rl.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onTabClicked(t2);
                }
            });

            rl.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    notifyLongClick(t2);
                    return true;
                }
            });

            // focusedTab follows keyboard focus; losing focus clears it only if no other tab has
            // already claimed it.
            rl.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean newFocus)
                {
                    if (newFocus)
                        focusedTab = t2;
                    else if (focusedTab == t2)
                        focusedTab = -1;
                    updateSelection();
                }
            });
        }
    }


    private void notifyLongClick(int index)
    {
        if (listener != null)
            listener.onTabLongClick(index);
    }

    /**
     * Copies the tab's text to its icon's content description so accessibility services announce
     * the label; empty text leaves the existing description.
     */
    private void setIconDescription(int index)
    {
        TextView tabText = getTabText(index);

        if (tabText != null)
        {
            String buttonText = tabText.getText().toString();

            ImageView tabIcon = getTabIcon(index);

            if (tabIcon != null)
                if (!TextUtils.isEmpty(buttonText))
                    StorageUtil.setContentDescription(tabIcon, buttonText);
        }
    }


    /**
     * Example moving tab 1 to 2 with children [A, d1, B, d2, C]: B at child 2 is removed, then the
     * divider before it (d1), leaving [A, d2, C]; the position (2 - 1) * 2 + 1 = 3 gives [A, d2,
     * C, B], and the divider inserted at the same spot lands before B, giving [A, d2, C, d1, B].
     * For from 0 the divider after the tab is taken instead.
     */
    public void moveTab(int from, int to)
    {
        // supports moving tabs up or down by 1
        int tab = 2 * from;

        View tabView = container.getChildAt(tab);
        container.removeViewAt(tab);

        View divider = null;
        if (from > 0 || tab < container.getChildCount())
        {
            divider = container.getChildAt(from > 0 ? --tab : tab);
            container.removeViewAt(tab);
        }

        // Selection swaps between the two slots, while highlight and focus only follow the moved
        // tab.
        if (selectedTab == from)
            selectedTab = to;
        else if (selectedTab == to) // assume to is adjacent to from
            selectedTab = from;

        if (highlightedTab == from)
            highlightedTab = to;
        if (focusedTab == from)
            focusedTab = to;

        tab = (to - 1) * 2 + 1;

        // When no divider was removed, a new one is made.
        if (divider == null)
            divider = createDivider(container.getContext());

        container.addView(tabView, to > 0 ? tab : 0);
        container.addView(divider, to > 0 ? tab : 1);

        // Listeners are rebound because both tabs now sit at new indices.
        bindTouchListeners();
        updateSelection();
    }

    /**
     * Fades out the tab at to, moves, then fades in the tab now at from, which is the displaced
     * neighbour; e.g. moving B from 1 to 2 in [A, B, C] fades C out and back in at index 1.
     */
    public void moveTabAnimated(final Context context, final int from, final int to)
    {
        final TabBar thisTabBar = this;

        AnimationHelper.animate(context, getTabGroup(to), R.anim.fadeout, 0, 450,
                new AnimationHelper()
                {
                    @Override
                    public void onAnimationEnd()
                    {
                        thisTabBar.moveTab(from, to);
                        AnimationHelper.animate(context, getTabGroup(from), R.anim.fadein, 0, 450);
                    }
                }
        );
    }


    /**
     * With TextCase.All the value is upper-cased before display.
     */
    public void setTabText(int index, String value)
    {
        TextView tabText = getTabText(index);
        tabText.setText((textCase == TextCase.All) ? value.toUpperCase() : value);

        // Outside the material theme the size from setTabTextSize applies, so it must be set
        // before this call to take effect.
        if (!ThemeHelper.isMaterialTheme())
            tabText.setTextSize(tabTextSize);

        tabText.setVisibility(View.VISIBLE);

        int finalTextColour;
        if (ThemeHelper.isMaterialTheme())
        {
            ReflectUtil.TextAppearanceReflect.setTextAppearance(tabText,
                    container.getContext(),
                    ThemeHelper.getThemedId(container.getContext(), android.R.attr.actionBarTabTextStyle, true, true));

            // Set after the text appearance so this size overrides the one from the style.
            tabText.setTextSize(12);

            // A zero text colour picks black on a plain light theme and white otherwise;
            // non-material themes use the primary text colour and ignore textColour.
            if (textColour == 0)
            {
                boolean light = ThemeHelper.isPlainLightTheme(container.getContext());
                finalTextColour = ReflectUtil.ResourcesReflect.getColor(container.getContext().getResources(), light ? R.color.colour_black : R.color.colour_white, null, false);
            }
            else
                finalTextColour = textColour;
        } else
            finalTextColour = ThemeHelper.getPrimaryTextColour(container.getContext());

        tabText.setTextColor(finalTextColour);

        setIconDescription(index);

        requestLayout();
    }

    public void setTabIcon(Context context, int index, ActionIcon icon)
    {
        ImageView tabIcon = getTabIcon(index);

        // Resource icons are loaded at 32 dp and others at 72 dp, converted to pixels, as a
        // square.
        int thumbWidth = StorageUtil.dpToPx(icon.isResource() ? 32 : 72);
        Drawable d = icon.getDrawable(context, thumbWidth, thumbWidth);

        // A drawable that cannot be loaded is replaced by the warning image rather than leaving
        // the icon empty.
        if (d != null)
        {
            int colour = ThemeHelper.getThemedColour(context, R.attr.colourImageButtonIcons, "MyTabs");
            Colours.tintIcon(context, icon, d, colour);

            tabIcon.setImageDrawable(d);
        } else
            tabIcon.setImageResource(R.drawable.cust_warning);

        tabIcon.setVisibility(View.VISIBLE);
        setIconDescription(index);
        requestLayout();
    }

    public void applyLock(Context context, int index, UiLockDialog.LockState state)
    {
        ImageView lockIcon = getLockIcon(index);
        UiLockDialog.applyLockIcon(context, lockIcon, state);
    }

    /**
     * Dividers are 1 pixel wide, span the height minus equal top and bottom margins, and are
     * INVISIBLE, so they take space but are not drawn; they keep the tab/divider alternation that
     * the index maths assumes.
     */
    private View createDivider(Context c)
    {
        View divider = new View(c);

        int dividerAttr = ThemeHelper.getThemedId(c, android.R.attr.actionBarDivider, false, true);
        // -1 means the theme gives no divider drawable, so a secondary-text colour fill is used.
        if (dividerAttr == -1)
            divider.setBackgroundColor(ThemeHelper.getSecondaryTextColour(c));
        else
            divider.setBackgroundResource(dividerAttr);

        LinearLayout.LayoutParams dividerParams =
                new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = ThemeHelper.getAttrValueIndex(10);
        dividerParams.topMargin = margin;
        dividerParams.bottomMargin = margin;
        divider.setLayoutParams(dividerParams);

        divider.setVisibility(View.INVISIBLE);

        return divider;
    }

    /**
     * A divider is added before every tab except the first, keeping the child pattern tab,
     * divider, tab.
     */
    public void addTab(Context context, boolean isContainer)
    {
        if (getTabCount() >= 1)
            container.addView(createDivider(context));

        LinearLayout tab = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mytab, null);

        ImageView highlight = new ImageView(context);

        if (ThemeHelper.isMaterialTheme())
            highlight.setBackgroundColor(tabColour != 0 ? tabColour : Colours.getAccentColour(context));
        else
            highlight.setImageResource(R.drawable.cust_tab_selected_holo);

        highlight.setId(R.id.tab_underline);
        highlight.setScaleType(ImageView.ScaleType.FIT_XY);
        highlight.setFocusable(false);
        highlight.setClickable(false);

        // paramTop is the width and paramBottom the height: a horizontal bar gets a full-width
        // underline getAttrValueIndex(4) tall, a vertical one a full-height bar of that width.
        int paramTop = horizontal ? LinearLayout.LayoutParams.MATCH_PARENT : ThemeHelper.getAttrValueIndex(4);
        int paramBottom = horizontal ? ThemeHelper.getAttrValueIndex(4) : LinearLayout.LayoutParams.MATCH_PARENT;

        highlight.setLayoutParams(new LinearLayout.LayoutParams(paramTop, paramBottom));

        // In a horizontal bar the underline goes first in the tab's vertical layout, except for
        // container tabs, which get it last as in vertical bars.
        if (horizontal && !isContainer)
            tab.addView(highlight, 0);
        else
            tab.addView(highlight);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ((FrameLayout) tab.findViewById(R.id.content_frame)).getLayoutParams();
        // In a vertical bar the content takes the width left beside the underline through weight
        // 1.
        if (!horizontal)
        {
            lp2.width = 0;
            lp2.weight = 1;
        }

        int param1 = tabWidth;
        int param2 = tabHeight;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(param1, param2);

        // When either dimension is 0 the tabs share the bar by equal weight, as with create(),
        // which passes width 0.
        if (tabWidth == 0 || tabHeight == 0)
            lp.weight = 1.0f;

        tab.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        container.addView(tab, lp);

        bindTouchListeners();
        updateSelection();
        requestLayout();

        // The new tab is last, so its index is getTabCount() - 1; it starts unlocked.
        applyLock(context, getTabCount() - 1, UiLockDialog.LockState.NoLock);
    }

    public void setTabTypeface(int index, int style)
    {
        getTabText(index).setTypeface(Typeface.defaultFromStyle(style), style);
    }

    public void appendTab(Context context)
    {
        addTab(context, false);
        AnimationHelper.animate(context, getTabGroup(getTabCount() - 1), R.anim.fadein, 0, 450);
    }

    public int getTabIndexAt(int x, int y)
    {
        return findTabIndex(x, y, 0, 0);
    }

    /**
     * Both getters cast the one scroller field, so calling the one that does not match the
     * orientation throws ClassCastException; without a scroller both return null.
     */
    public HorizontalScrollView getHorizontalScroller()
    {
        return (HorizontalScrollView)scroller;
    }

    public ScrollView getVerticalScroller()
    {
        return (ScrollView)scroller;
    }

    public void setListener(TabListener listener)
    {
        this.listener = listener;
    }

    /**
     * Removes the tab and, for index greater than 0, the divider before it, or else the divider
     * after it.
     */
    public void removeTab(int index)
    {
        // Example with tabs 0 to 3 and tab 3 selected: removing tab 1 takes children 2 and 1 and
        // shifts the selection to 2; removing the selected tab selects tab 0.
        int tab = 2 * index;

        container.removeViewAt(tab);
        if (index > 0)
            container.removeViewAt(--tab);
        else if (container.getChildCount() > 0)
            container.removeViewAt(0);

        // adjust various tab indices
        if (index == selectedTab)
            setSelectedTab(0);
        else if (index < selectedTab)
            setSelectedTab(selectedTab - 1);
        if (highlightedTab == index)
            highlightedTab = -1;
        else if (index < highlightedTab)
            highlightedTab--;
        if (index < focusedTab)
            focusedTab--;


        requestLayout();
        // Rebinding is needed because every later tab's listener still holds its old index.
        bindTouchListeners();
    }

    public void selectLast()
    {
        // With no tabs this sets the selection to -1.
        setSelectedTab(getTabCount() - 1);
    }

    /**
     * No range check is made: the index is stored and all tabs repainted.
     */
    public void setSelectedTab(int selectedTab)
    {
        this.selectedTab = selectedTab;
        updateSelection();
    }

    /**
     * Affects only later setTabText calls, and only outside the material theme.
     */
    public void setTabTextSize(int textSize)
    {
        this.tabTextSize = textSize;
    }

    private int tabTextSize = 16;

    /**
     * Takes effect at the next repaint through updateSelection.
     */
    public void setBackgroundStyle(int backgroundStyle)
    {
        this.backgroundStyle = backgroundStyle;
    }

    public void requestLayout()
    {
        container.requestLayout();
        if (scroller != null)
            scroller.requestLayout();
    }

    /**
     * Children are n tabs plus n - 1 dividers, so (2n - 1 + 1) / 2 = n; no children gives 0.
     */
    public int getTabCount()
    {
        return (container.getChildCount() + 1) / 2;
    }

    public int getSelectedTab()
    {
        return selectedTab;
    }

    /**
     * A listener returning true from onTabPress consumes the click. Otherwise a click on another
     * tab changes selection only if onTabSwap approves, or always without a listener, and a click
     * on the selected tab reports onTabSelecting.
     */
    public void onTabClicked(int index)
    {
        if (listener != null && listener.onTabPress(index))
            return;

        if (selectedTab != index)
        {
            if (listener == null || listener.onTabSwap(selectedTab, index))
                setSelectedTab(index);
        } else if (listener != null)
            listener.onTabSelecting(index);
    }

    /**
     * Repaints only on an actual change; -1 clears the highlight as clearHighlight does.
     */
    public void setHighlightedTab(int index)
    {
        if (highlightedTab != index)
        {
            highlightedTab = index;
            updateSelection();
        }

    }

    public void clearHighlight()
    {
        highlightedTab = -1;
        updateSelection();
    }

    /**
     * Tab i is child 2i, skipping the dividers; an out-of-range index gives null.
     */
    public ViewGroup getTabGroup(int tabIndex) { return (ViewGroup)container.getChildAt(tabIndex + tabIndex); }
    public TextView getTabText(int tabIndex)
    {
        return (TextView)getTabGroup(tabIndex).findViewById(R.id.tab_text);
    }
    public ImageView getTabIcon(int tabIndex)
    {
        return (ImageView)getTabGroup(tabIndex).findViewById(R.id.tab_icon);
    }
    public ImageView getLockIcon(int tabIndex) { return (ImageView)getTabGroup(tabIndex).findViewById(R.id.icon_lock); }

    public void hideTabText(int index) { getTabText(index).setVisibility(View.GONE); }
    public void hideTabIcon(int index) { getTabIcon(index).setVisibility(View.GONE); }

    /**
     * Needs the scroll view; with padding clipping off, the content can scroll into the right
     * padding instead of stopping at its edge.
     */
    public void setRightPadding(int pad)
    {
        if (scroller == null)
            TaskerLog.logError("MyTabs", "setRightPad: no scroller");
        else
        {
            scroller.setClipToPadding(false);
            UiHelper.setPaddingRight(scroller, pad);
        }
    }
}
