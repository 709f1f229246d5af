package net.qihoo.gameunion.chatservice.nano;

/** Stand-in for the chat library's generated protocol classes: the Chat type only. */
public final class GameUnionChatProto {
    public static final class Chat {
    }
}
