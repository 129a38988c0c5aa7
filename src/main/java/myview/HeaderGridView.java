/*
 * Wraps the caller's ListAdapter in an adapter that inserts header, filler and footer cells around
 * the data, so a plain GridView can show full-width rows. Header and footer views are kept in
 * lists and wrapped into FullWidthLayout cells each time a wrapping adapter is built.
 * FullWidthLayout sizes them to the grid's inner width, and PlaceholderView cells copy the
 * wrapper's measured height so the row lines up. A data position is found by subtracting the
 * header cell count, and data-set notifications go straight to the wrapped adapter.
 */
package myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header and footer views. Each header or footer takes one whole row
 * (numColumns cells: the view itself, then empty cells of the same height), and the last data
 * row is filled up with empty cells so footers start on a new row. Grid positions therefore count
 * these cells too. addHeaderView/addFooterView must be called before setAdapter.
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        headers.add(v);
    }

    public void addFooterView(View v) {
        footers.add(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With a null adapter, or with no headers and no footers, the adapter is set unwrapped, so
        // positions stay the adapter's own.
        if (adapter != null && (headers.size() > 0 || footers.size() > 0)) {
            super.setAdapter(new HeaderFooterAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    private int columns() {
        // Never below 1, so the division and modulo by the column count below stay valid even when
        // getNumColumns reports zero or less.
        return Math.max(1, getNumColumns());
    }

    /** Holds a header or footer and measures it with the grid's full inner width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width, so the header spans all columns rather than the
            // single column width the grid offers each cell.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the given view (or as the cells beside it when view is null). */
    private class PlaceholderView extends View {
        private final View twin;

        PlaceholderView(Context context, View twin) {
            super(context);
            this.twin = twin;
            // Invisible, so it takes up space but draws nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The twin's height is read during this layout pass; a null twin gives zero height,
            // leaving the row height to the data cells beside it.
            int height = twin != null ? twin.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter implements ListAdapter {
        private final ListAdapter inner;
        private final List<FullWidthLayout> headerCells = new ArrayList<FullWidthLayout>();
        private final List<FullWidthLayout> footerCells = new ArrayList<FullWidthLayout>();

        HeaderFooterAdapter(ListAdapter inner) {
            this.inner = inner;
            for (View v : headers) {
                headerCells.add(wrap(v));
            }
            for (View v : footers) {
                footerCells.add(wrap(v));
            }
        }

        private FullWidthLayout wrap(View v) {
            FullWidthLayout cell = new FullWidthLayout(getContext());
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Keeps the header's own height from its layout params, or wrap content when it has
            // none.
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            // A view can have only one parent, so it is detached before being added to the new
            // cell.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v); // the cell of an earlier setAdapter
            }
            cell.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return cell;
        }

        private int headerCount() {
            return headers.size() * columns();
        }

        /** Data cells plus the empty cells that complete the last data row. */
        private int dataCellCount() {
            int n = inner.getCount();
            int c = columns();
            // Rounds up to a multiple of the column count only when footers follow. For example, 7
            // items in 3 columns give (7+2)/3*3 = 9 cells, two of them fillers.
            return footers.isEmpty() ? n : (n + c - 1) / c * c;
        }

        @Override
        public int getCount() {
            // Example: 1 header, 7 items, 1 footer and 3 columns give 3 + 9 + 3 = 15 positions.
            return headerCount() + dataCellCount() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int data = position - headerCount();
            // Header, filler and footer positions return a null item here and an id of -1 below.
            return data >= 0 && data < inner.getCount() ? inner.getItem(data) : null;
        }

        @Override
        public long getItemId(int position) {
            int data = position - headerCount();
            return data >= 0 && data < inner.getCount() ? inner.getItemId(data) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int c = columns();
            if (position < headerCount()) {
                // position / c picks the header's row. Only the first cell of that row is the real
                // view; the rest are placeholders matching its height. For example, position 4
                // with 3 columns is header 1, column 1, so it is a placeholder.
                FullWidthLayout cell = headerCells.get(position / c);
                return position % c == 0 ? cell : new PlaceholderView(getContext(), cell);
            }
            int data = position - headerCount();
            if (data < inner.getCount()) {
                // convertView is passed on only for data cells; other cells report
                // ITEM_VIEW_TYPE_IGNORE and are never handed back for reuse.
                return inner.getView(data, convertView, parent);
            }
            if (data < dataCellCount()) {
                return new PlaceholderView(getContext(), null);
            }
            // Continuing the example, position 13 gives data 10 and footer 1, which is row 0,
            // column 1, so a placeholder is returned.
            int footer = data - dataCellCount();
            FullWidthLayout cell = footerCells.get(footer / c);
            return footer % c == 0 ? cell : new PlaceholderView(getContext(), cell);
        }

        @Override
        public int getItemViewType(int position) {
            int data = position - headerCount();
            if (data >= 0 && data < inner.getCount()) {
                return inner.getItemViewType(data);
            }
            // Header, footer and filler cells are never recycled.
            return ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public int getViewTypeCount() {
            // Only the wrapped adapter's types are counted, since the extra cells use the ignore
            // type.
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, filler and footer cells are disabled, and isEnabled allows only enabled data
            // cells.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int data = position - headerCount();
            return data >= 0 && data < inner.getCount() && inner.isEnabled(data);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its change notifications reach
            // the grid, which then re-reads the counts computed here.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
