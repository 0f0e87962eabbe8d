package terminal.engine.core.events;

/**
 * Posted when a new connection turns autocomplete on.
 */
public class AutocompleteEnabledEvent {

    public AutocompleteEnabledEvent() {
    }
}
