package com.platform.epoch;

/**
 * What the web dialog shows. The close button shows unless turned off; nothing turns off the
 * progress bar or the control bar's buttons; every other part is off unless turned on.
 */
public class EpochWebViewSettings {
    private String title;
    private boolean showTitle;
    private boolean showDim;
    private boolean useFloatingBack;
    private boolean useControlBar;
    private boolean notShowToday;
    private boolean showClose = true;
    private final ControlBarSettings controlBarSettings = new ControlBarSettings();

    public String GetTitle() {
        return title;
    }

    public boolean GetShowTitle() {
        return showTitle;
    }

    public boolean GetShowDim() {
        return showDim;
    }

    public boolean GetUseFloatingBack() {
        return useFloatingBack;
    }

    public boolean GetUseControlBar() {
        return useControlBar;
    }

    public boolean GetNotShowToday() {
        return notShowToday;
    }

    public boolean GetShowClose() {
        return showClose;
    }

    public boolean GetUseProgressBar() {
        return true;
    }

    public ControlBarSettings GetControlBarSettings() {
        return controlBarSettings;
    }

    public static class ControlBarSettings {
        public boolean GetShowBack() {
            return true;
        }

        public boolean GetShowForward() {
            return true;
        }

        public boolean GetShowRefresh() {
            return true;
        }
    }

    public static class EpochWebViewSettingsBuilder {
        private final EpochWebViewSettings settings = new EpochWebViewSettings();

        public EpochWebViewSettingsBuilder SetTitle(String title) {
            settings.title = title;
            return this;
        }

        public EpochWebViewSettingsBuilder SetShowTitle(boolean showTitle) {
            settings.showTitle = showTitle;
            return this;
        }

        public EpochWebViewSettingsBuilder SetShowDim(boolean showDim) {
            settings.showDim = showDim;
            return this;
        }

        public EpochWebViewSettingsBuilder SetFloatingBack(boolean floatingBack) {
            settings.useFloatingBack = floatingBack;
            return this;
        }

        public EpochWebViewSettingsBuilder SetShowControlPanel(boolean showControlPanel) {
            settings.useControlBar = showControlPanel;
            return this;
        }

        public EpochWebViewSettingsBuilder SetNotShowToday(boolean notShowToday) {
            settings.notShowToday = notShowToday;
            return this;
        }

        public EpochWebViewSettingsBuilder SetShowClose(boolean showClose) {
            settings.showClose = showClose;
            return this;
        }

        public EpochWebViewSettings Build() {
            return settings;
        }
    }
}
