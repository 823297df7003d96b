package com.mitevex.components.streamplayer.gsplayer;

/**
 * Base class for a player that reports its events to a {@link GSPlayer}.
 */
public abstract class BasePlayer {


    /**
     * The listener to notify about the player events.
     */
    private final GSPlayer listener;


    /**
     * Constructs a new player with the player listener.
     *
     * @param listener the player listener for all player events
     */
    public BasePlayer(final GSPlayer listener) {
        this.listener = listener;
        // Checked only when assertions are enabled; otherwise a null listener is stored as given.
        assert listener != null;
    }

    /**
     * Opens the player.
     */
    public abstract void open();


    /**
     * Closes the player.
     */
    public abstract void close();

    /**
     * Gets the current state of the player.
     *
     * @return the player state as one of the defined player state
     */
    public abstract GSState getState();

    /**
     * Gets the player listener for all player events.
     *
     * @return the player listener as {@link GSPlayer}
     */
    protected GSPlayer getListener() {
        return listener;
    }

}
