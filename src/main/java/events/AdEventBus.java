package events;

/**
 * The bus the splash screen puts in SharedAdState.drawBus for the theme views to share.
 */
public class AdEventBus extends EventBus {
}
