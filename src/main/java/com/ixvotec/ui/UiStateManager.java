/*
 * Holds the current UI state as a process-wide singleton and calls registered listeners in
 * registration order whenever setState changes it. The query methods group the states into the
 * four main screens, the result screen and the in-game screen. fromValue maps the integers 0 to 5
 * to the states in declaration order and returns null for any other value.
 */
package com.ixvotec.ui;

import java.util.ArrayList;
import java.util.List;

public class UiStateManager {

    private static UiStateManager instance;

    private UiState state;
    private List<UiStateListener> listeners;

    private UiStateManager() {
        state = null;
        listeners = new ArrayList<UiStateListener>();
    }

    public static synchronized UiStateManager getInstance() {
        if (instance == null) {
            instance = new UiStateManager();
        }
        return instance;
    }

    public void setState(UiState state) {
        // Repeating the same state notifies no one. Since the state starts as null, the first real
        // state always notifies.
        if (this.state == state) {
            return;
        }
        this.state = state;

        // Listeners run synchronously on the calling thread. They must not call addListener while
        // being notified, because the list is iterated directly.
        notifyListeners(state);
    }

    public boolean isMainUi() {
        return state == UiState.UI_HOME
                || state == UiState.UI_MUSIC
                || state == UiState.UI_HALL
                || state == UiState.UI_SETTING;
    }

    public boolean isResultUi() {
        return state == UiState.UI_RESULT;
    }

    public boolean isInGame() {
        return state == UiState.UI_GAMEING;
    }

    public void addListener(UiStateListener listener) {
        // There is no duplicate check, so a listener added twice is called twice per change.
        listeners.add(listener);
    }

    private void notifyListeners(UiState newState) {
        if (listeners != null) {
            for (UiStateListener listener : listeners) {
                listener.onStateChanged(newState);
            }
        }
    }

    public interface UiStateListener {
        void onStateChanged(UiState newState);
    }

    public enum UiState {
        UI_HOME, UI_MUSIC, UI_HALL, UI_SETTING,
        UI_GAMEING, UI_RESULT;

        /**
         * The numbers follow declaration order, so fromValue(n) equals values()[n] for 0 to 5.
         */
        public static UiState fromValue(int value) {
            UiState uiState = null;
            switch (value) {
                case 0:
                    uiState = UiState.UI_HOME;
                    break;
                case 1:
                    uiState = UiState.UI_MUSIC;
                    break;
                case 2:
                    uiState = UiState.UI_HALL;
                    break;
                case 3:
                    uiState = UiState.UI_SETTING;
                    break;
                case 4:
                    uiState = UiState.UI_GAMEING;
                    break;
                case 5:
                    uiState = UiState.UI_RESULT;
                    break;
            }
            return uiState;
        }
    }
}
