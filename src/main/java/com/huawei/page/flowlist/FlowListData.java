/*
 * Holds the settings and children of a flow list node. It keeps JSON-packed fields such as
 * orientation, scroll event, load-more lead and paging state, and an FLDataSource that mirrors the
 * children by group. Each non-null child given to addChild is also filed into a group of that
 * source, reusing the id of the group it already belongs to or else falling back to its hash code,
 * and that fallback path sets dirty. While dirty, getDataSource rebuilds every group, filling
 * data-less groups from the group holding this node, and moves the rebuilt groups back into the
 * same source. addChildDataSource instead drains all groups of a given source into this one.
 */
package com.huawei.page.flowlist;

import android.text.TextUtils;

import com.huawei.flexiblelayout.data.ChildDataSourceSupported;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.json.codec.JsonPacked;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.page.exception.FLPageException;

/**
 * Children arrive either one card at a time through addChild or as a whole FLDataSource through
 * addChildDataSource; both end up in dataSource.
 */
public class FlowListData extends FLNodeData implements ChildDataSourceSupported {
    public static final String TAG = "FlowListData";

    @JsonPacked("orientation")
    public String orientation = OrientationType.VERTICAL;

    @JsonPacked("scrollEvent")
    public String scrollEvent = ScrollEventType.DEFAULT;

    @JsonPacked("loadmoreAdvance")
    public int loadmoreAdvance = 3;

    @JsonPacked("lazyRender")
    public boolean lazyRender = false;

    @JsonPacked("keepLoadmore")
    public boolean keepLoadmore = false;

    // visible of FlowListData
    public boolean visible;

    /**
     * Created lazily by ensureDataSource on the first added child or copied source; setDataSource
     * can replace it, and getDataSource rebuilds its groups in place while dirty is set.
     */
    public FLDataSource dataSource;

    public int totalCount;

    /**
     * Paging starts at page 1, not 0.
     */
    public int pageNum = 1;

    public int currentIndex;

    // set when a group is created for a child without its own group; regrouped in getDataSource
    public boolean dirty;

    @JsonPacked("supportPreload")
    public boolean supportPreload;

    @JsonPacked("hasMore")
    public int hasMore;

    @JsonPacked("dataId")
    public String dataId;

    public FLPageException pageException;

    public boolean cacheData;

    /**
     * visible starts true, so isVisible reports shown until setVisible is called.
     */
    public FlowListData(String reuseIdentifier) {
        super(reuseIdentifier);
        visible = true;
    }

    public FLPageException getPageException() {
        return pageException;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPageException(FLPageException pageException) {
        this.pageException = pageException;
    }

    public void setCacheData(boolean cacheData) {
        this.cacheData = cacheData;
    }

    @Override
    public void addChild(FLCardData child) {
        // The child is kept both as a node child through super.addChild and, through
        // addToDataSource, in the grouped data source.
        super.addChild(child);
        addToDataSource(child);
    }

    /**
     * A null child is only logged. A child already in a group goes into a matching group (same id,
     * data and layout strategy), created once per id.
     */
    private void addToDataSource(FLCardData cardData) {
        if (cardData == null) {
            Log.w(TAG, "addToDataSource, cardData == null");
            return;
        }
        FLDataSource ds = ensureDataSource();
        // findDataGroup looks up the group the card already sits in; null sends it down the
        // hash-code path below.
        FLDataGroup group = FLDataSource.findDataGroup(cardData);
        FLDataGroup dataGroup;
        if (group != null) {
            // Children of the same outer group share one group here; e.g. two cards from outer
            // group 7 both land in this source's group 7, built from the first card's group data
            // and layout strategy.
            int id = group.getId();
            dataGroup = ds.getDataGroupById(id);
            if (dataGroup == null) {
                dataGroup = FLDataGroup.create()
                        .id(id)
                        .data(group.getData())
                        .flex(group.getGroupLayoutStrategy())
                        .build();
                ds.addGroup(dataGroup);
            }
        } else {
            // The card's hashCode becomes the id, so there is one group per distinct hash code,
            // built with no data and no layout strategy.
            int id = cardData.hashCode();
            dataGroup = ds.getDataGroupById(id);
            if (dataGroup == null) {
                // dirty makes the next getDataSource call rebuild, where these data-less groups
                // take the data of the group that holds this node.
                dirty = true;
                dataGroup = FLDataGroup.create().id(id).build();
                ds.addGroup(dataGroup);
            }
        }
        // Groups hold FLNodeData, so a plain card is first wrapped in a fresh node built by
        // FLayoutSpec.node().
        if (cardData instanceof FLNodeData) {
            dataGroup.addData((FLNodeData) cardData);
        } else {
            FLNodeData flData = FLayoutSpec.node().build();
            flData.addChild(cardData);
            dataGroup.addData(flData);
        }
    }

    @Override
    public void addChildDataSource(FLDataSource source) {
        copyFrom(source);
    }

    private void copyFrom(FLDataSource fromSource) {
        // A null or zero-size source is logged and leaves this data source unchanged.
        if (fromSource == null || fromSource.getSize() == 0) {
            Log.w(TAG, "copyFrom, fromSource is empty");
            return;
        }
        FLDataSource toSource = ensureDataSource();
        // Groups are moved, not copied: index 0 is taken and removed each time, so the order is
        // kept and fromSource ends with no groups.
        while (fromSource.getDataGroupSize() > 0) {
            FLDataGroup group = fromSource.getDataGroupByIndex(0);
            fromSource.removeGroup(group);
            toSource.addGroup(group);
        }
    }

    private FLDataSource ensureDataSource() {
        if (dataSource == null) {
            dataSource = new FLDataSource();
        }
        return dataSource;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getLoadmoreAdvance() {
        return loadmoreAdvance;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getHasMore() {
        return hasMore;
    }

    /**
     * Any other orientation string, including null, reads as not vertical, since TextUtils.equals
     * handles null.
     */
    public boolean isVertical() {
        return TextUtils.equals(OrientationType.VERTICAL, orientation);
    }

    public String getDataId() {
        return this.dataId;
    }

    public FLDataSource getDataSource() {
        // Each group is rebuilt into a temporary source with the same id, layout strategy and
        // items; a group whose data is null takes the data of the group holding this FlowListData.
        // dirty is cleared at the end, so the rebuild runs once per batch of newly created groups.
        if (this.dirty) {
            FLDataGroup ref = FLDataSource.findDataGroup(this);
            FLDataSource source = new FLDataSource();
            int size = this.dataSource.getDataGroupSize();
            FLMap groupData;
            for (int i = 0; i < size; i++) {
                FLDataGroup group = this.dataSource.getDataGroupByIndex(i);
                groupData = group.getData();
                if (group.getData() == null) {
                    groupData = ref.getData();
                }
                FLDataGroup newGroup = FLDataGroup.create().id(group.getId())
                        .data(groupData)
                        .flex(group.getGroupLayoutStrategy())
                        .build();
                FLDataGroup.Cursor cursor = group.getCursor();
                // The cursor is reset to the first item so every item is copied, in order.
                cursor.moveToFirst();
                while (cursor.hasNext()) {
                    newGroup.addData(cursor.next());
                }
                source.addGroup(newGroup);
            }
            // Clearing first means copyFrom, which moves groups, leaves the live source holding
            // only the rebuilt groups, and callers keep the same instance.
            this.dataSource.clear();
            copyFrom(source);
            this.dirty = false;
        }
        return this.dataSource;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataSource(FLDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getOrientation() {
        return this.orientation;
    }

    @Override
    public String getReuseIdentifier() {
        // Orientation and scroll event are appended, so lists differing in either get different
        // reuse identifiers, e.g. base + "@orientation: horizontal@scrollEvent: default".
        return super.getReuseIdentifier() + "@orientation: " + orientation
                + "@scrollEvent: " + scrollEvent;
    }

    public String getScrollEvent() {
        return this.scrollEvent;
    }

    public boolean getSupportPreload() {
        return supportPreload;
    }

    public boolean isCacheData() {
        return cacheData;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        // The flag goes to the parent and to the local field; isVisible answers from the local
        // field.
        super.setVisible(visible);
        this.visible = visible;
    }

    public boolean keepLoadMore() {
        return keepLoadmore;
    }

    public boolean lazyRender() {
        return lazyRender;
    }

    /**
     * String values compared against scrollEvent; DEFAULT is its starting value.
     */
    public interface ScrollEventType {

        String DEFAULT = "default";

        String INTERCEPT = "intercept";
    }

    /**
     * String values compared against orientation; isVertical checks for VERTICAL.
     */
    public interface OrientationType {

        String VERTICAL = "vertical";

        String HORIZONTAL = "horizontal";
    }
}
