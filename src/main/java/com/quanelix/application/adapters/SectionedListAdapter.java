package com.quanelix.application.adapters;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanelix.application.utils.PinnedHeaderListView;

/**
 * A {@link BaseAdapter} implementation that permits dividing its data set into sections, whose
 * header rows have a different view type than the data rows they separate.
 * <p/>
 * This implementation of {@link BaseAdapter} allows special sections to be defined over the
 * underlying data set of the {@link BaseAdapter} and allows each section to have a different header
 * row, different from its other rows. In order to do so, this {@link android.widget.Adapter} will
 * report a different {@link android.widget.Adapter#getItemViewType(int) view type} for each
 * section's header row.
 * <p/>
 * Implementers of this class should take care when overriding either
 * {@link android.widget.Adapter#getViewTypeCount()} or
 * {@link android.widget.Adapter#getItemViewType(int)}, as {@link SectionedListAdapter#getHeaderViewTypeCount()}
 * and
 * {@link SectionedListAdapter#getRowViewType(int, int)} will be called from within them. Ensure
 * that these methods return values according to the {@link android.widget.Adapter} specification.
 *
 * @see android.widget.ListAdapter
 */
public abstract class SectionedListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderCallback {

    /**
     * Both view type values are static fields that are never assigned, so they stay 0; headers
     * therefore report getRowViewTypeCount() + 0.
     */
    private static int defaultRowViewType;
    private static int sectionViewType;
    /**
     * Cache for the mapping of positions to rows.
     */
    private SparseArray<Integer> positionToRow = new SparseArray<Integer>();
    /**
     * Cache for the mapping of positions to sections.
     */
    private SparseArray<Integer> positionToSection = new SparseArray<Integer>();
    /**
     * Cache for the size of each section.
     */
    private SparseArray<Integer> sectionSizeCache = new SparseArray<Integer>();
    /**
     * Cache for the total items count.
     */
    private int cachedCount = -1;
    /**
     * Cache for the total section count.
     */
    private int cachedSectionCount = -1;

    /**
     * Factory method for retrieving or computing the size of a single section. Calls to this method
     * will be cached.
     *
     * @param section The position of the section in question.
     * @return The number of rows in the section.
     */
    private int getCachedSectionSize(int section) {

        Integer cachedSectionSize = sectionSizeCache.get(section);
        if (cachedSectionSize != null) {
            return cachedSectionSize;
        }

        int sectionSize = computeSectionSize(section);
        sectionSizeCache.put(section, sectionSize);
        return sectionSize;
    }

    /**
     * Retrieve or calculate the number of sections in total.
     *
     * @return The total number of sections.
     */
    private int getSectionCount() {

        // -1 marks "not computed"; any value of zero or more, including zero sections, counts as
        // cached.
        if (cachedSectionCount >= 0) {
            return cachedSectionCount;
        }

        cachedSectionCount = computeSectionCount();
        return cachedSectionCount;
    }

    @Override
    public final boolean isHeaderPosition(int position) {

        // Walks the sections in order, adding one header plus the section's rows each time. With
        // sizes 2 and 3, positions 0 and 3 are headers.
        int precedingSize = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            if (position == precedingSize) {
                return true;
            } else if (position < precedingSize) {
                return false;
            }
            // offset for the header view
            precedingSize += 1;
            precedingSize += getCachedSectionSize(section);
        }
        // Positions past the last section are not headers.
        return false;
    }

    @Override
    public int getHeaderViewType(int section) {

        return sectionViewType;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation will iterate over its sections, sum their size, accounting for the header
     * row of each section and return the result.
     */
    @Override
    public final int getCount() {

        // check if we have a cached value
        if (cachedCount >= 0) {
            // The count is cached; a stale value stays until a notify call resets it.
            return cachedCount;
        }

        // compute it
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // One extra row for each section's header. Sizes 2 and 3 give 2 sections + 5 rows = 7.
            count += 1;
            count += getCachedSectionSize(section);
        }

        cachedCount = count;
        return cachedCount;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation will determine the section whose rows must be retrieved, determine the
     * row whose data must be reported within this section, and then call
     * {@link SectionedListAdapter#getRow(int, int)} with these values as parameters, returning its
     * return value as its own.
     */
    @Override
    public final Object getItem(int position) {

        int section = getSectionForPosition(position);
        int row = getRowIndex(position);
        return getRow(section, row);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation will determine the section whose rows must be retrieved, determine the
     * row whose id must be reported within this section, and then call
     * {@link SectionedListAdapter#getRowId(int, int)} with these values as parameters, returning its
     * return value as its own.
     */
    @Override
    public final long getItemId(int position) {

        int section = getSectionForPosition(position);
        int row = getRowIndex(position);

        return getRowId(section, row);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation reports header rows as {@link SectionedListAdapter#getRowViewTypeCount()}
     * plus {@link SectionedListAdapter#getHeaderViewType(int)} for their section, and all other rows
     * as {@link SectionedListAdapter#getRowViewType(int, int)}.
     */
    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Header types are moved past the row type count so they do not overlap row types;
            // the total is given by getViewTypeCount.
            return getRowViewTypeCount() + getHeaderViewType(getSectionForPosition(position));
        }

        int section = getSectionForPosition(position);
        return getRowViewType(section, getRowIndex(position));

    }

    /**
     * Calculate the total number of sections in this adapter.
     *
     * @return The number of sections in this adapter.
     */
    public abstract int computeSectionCount();

    /**
     * Calculate the number of rows in the given section, without taking into account the header row.
     *
     * @param section The section for which to calculate the number of rows.
     * @return The number of rows in the section.
     */
    public abstract int computeSectionSize(int section);

    /**
     * Retrieve the data for the given row in the given section.
     *
     * @param section The section in which the data is to be retrieved.
     * @param row     The position, relative to the whole section, of the row whose data is to be
     *                retrieved.
     * @return That row's data.
     * @see android.widget.Adapter#getItem(int)
     */
    public abstract Object getRow(int section, int row);

    /**
     * Retrieve the id for the given row in the given section.
     *
     * @param section The section in which the id is to be retrieved.
     * @param row     The position, relative to the whole section, of the row whose id is to be
     *                retrieved.
     * @return That row's id.
     * @see android.widget.Adapter#getItemId(int)
     */
    public abstract long getRowId(int section, int row);

    /**
     * Retrieve the view for the given row in the given section. This method has the exact same
     * behavior as {@link android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)},
     * with the only difference that the row is relative to the current section.
     * <p/>
     * The only contract regarding view types that implementers need to be aware of is, that the view
     * type for this view must not be the same as what
     * {@link SectionedListAdapter#getHeaderViewType} returns, if {@link SectionedListAdapter} is
     * newly inflating the view.
     *
     * @param section     The section in which the view is to be inflated.
     * @param row         The position, relative to the whole section, of the row whose view is to be
     *                    constructed.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is
     *                    non-null and of an appropriate type before using. If it is not possible to
     *                    convert this view to display the correct data, this method can create a new
     *                    view.
     * @param parent      The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    @Override
    public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Retrieve the view type for the given row in the given section.
     * <p/>
     * The view type for this view must not be the same as what
     * {@link SectionedListAdapter#getHeaderViewType} returns, when newly inflating the view. This is
     * the only contract regarding view types that implementers need to be aware of.
     *
     * @param section The section in which the view type of the row is to be retrieved.
     * @param row     The position, relative to the whole section, of the row whose view type is to
     *                be retrieved.
     * @return The type of the view that will be returned by {@link #getRowView(int, int, android.view.View, android.view.ViewGroup)}
     * for this specific row.
     * @see SectionedListAdapter#getRowViewTypeCount()
     */
    public int getRowViewType(int section, int row) {

        return defaultRowViewType;
    }

    public int getHeaderViewTypeCount() {

        return 1;
    }

    /**
     * Calculate the index, relative to its section, of the given position.
     *
     * @param position The position whose index is to be calculated.
     * @return The position's index, relative to its section.
     */
    public int getRowIndex(int position) {

        // Rows are cached per absolute position and cleared only by the notify methods.
        Integer cachedRow = positionToRow.get(position);
        if (cachedRow != null) {
            return cachedRow;
        }

        int last = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // cur is the first position after this section, counting its header. With sizes 2 and
            // 3, section 0 covers 0 to 2 and section 1 covers 3 to 6.
            int cur = last + 1 + getCachedSectionSize(section);
            if (position >= last && position < cur) {
                // return it relative to its section
                // the "- 1" is there because of the header of the
                // section
                int row = position - last - 1;
                positionToRow.put(position, row);
                return row;
            }
            last = cur;
        }
        // Positions outside every section fall back to row 0 and are not cached.
        return 0;
    }

    /**
     * Retrieve the total number of view types, excluding header, that this `Adapter` will provide
     * views for. This method is functionally similar to {@link android.widget.Adapter#getViewTypeCount()}
     * with the difference that only row view types need be provided through this method.
     *
     * @return The total number of row view types in this adapter.
     * @see SectionedListAdapter#getHeaderViewTypeCount()
     */
    public int getRowViewTypeCount() {

        return 1;
    }

    @Override
    public final int getSectionForPosition(int position) {

        Integer cachedSection = positionToSection.get(position);
        if (cachedSection != null) {
            return cachedSection;
        }

        // Uses the same walk as getRowIndex; a header position maps to the section it starts.
        int last = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int cur = last + 1 + getCachedSectionSize(section);
            if (position >= last && position < cur) {
                positionToSection.put(position, section);
                return section;
            }
            last = cur;
        }
        // Out-of-range positions fall back to section 0 and are not cached.
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // reset the cache
        positionToRow.clear();
        positionToSection.clear();
        sectionSizeCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // reset the cache
        positionToRow.clear();
        positionToSection.clear();
        sectionSizeCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation will determine the section whose rows must be retrieved, determine the
     * row whose data must be reported within this section, and then call
     * {@link SectionedListAdapter#getRowView(int, int, android.view.View, android.view.ViewGroup)}
     * with these values as parameters, returning its return value as its own.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // A header is checked first, so getRowView never receives the -1 row a header would give.
        if (isHeaderPosition(position)) {
            return getHeaderView(getSectionForPosition(position), convertView, parent);
        } else {
            int section = getSectionForPosition(position);
            int row = getRowIndex(position);

            return getRowView(section, row, convertView, parent);
        }
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation returns the sum of {@link SectionedListAdapter#getHeaderViewTypeCount()}
     * and {@link SectionedListAdapter#getRowViewTypeCount()}.
     */
    @Override
    public final int getViewTypeCount() {

        return getHeaderViewTypeCount() + getRowViewTypeCount();
    }
}
