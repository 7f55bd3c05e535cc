package media

/** What a player event carries to its listeners. */
class PlayerEventPayload
