// Stand-in for com.futuremind.recyclerviewfastscroll.SectionTitleProvider (RecyclerViewFastScroll library, not served).
package com.futuremind.recyclerviewfastscroll;

/** Implemented by an adapter to give the title shown in the scroller's bubble for a position. */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
