package app.tab;

/**
 * Implemented by the officer picker that hosts the RECENT and USER tabs; the tab fragments report
 * a change of their select-all state through it, so the host can refresh its menu icon.
 */
public interface OfficerTabListener {
    void setAllSelected(boolean allSelected);
}
