/*
 * Implements a protobuf-lite message with one proto3 string field, text, numbered 1. The runtime
 * calls dynamicMethod with a MethodToInvoke selector to create instances, builders and the parser,
 * and to merge from another message or from a stream. getSerializedSize and writeTo produce the
 * wire form and write nothing when text is empty. One immutable DEFAULT_INSTANCE, built in the
 * static block, backs the builder, the parser and default lookups.
 */
package app.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf type {@code TextMessage}
 */
public final class TextMessage extends
        GeneratedMessageLite<TextMessage, TextMessage.Builder> implements
        // @@protoc_insertion_point(message_implements:TextMessage)
        MessageLiteOrBuilder {
    private static final TextMessage DEFAULT_INSTANCE;
    /**
     * Created lazily under the class lock in GET_PARSER; volatile, so a thread that sees it
     * non-null also sees a fully built parser.
     */
    private static volatile Parser<TextMessage> PARSER;
    /**
     * The empty string is the proto3 default and counts as absent: it is skipped on write and
     * gives way to a non-empty value on merge.
     */
    private String text_ = "";

    static {
        DEFAULT_INSTANCE = new TextMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private TextMessage() {
    }

    public static Parser<TextMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * <code>string text = 1;</code>
     */
    public String getText() {
        return text_;
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TextMessage();
            }
            // No required fields exist, so this non-null result reports every instance as
            // initialized.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                TextMessage other = (TextMessage) arg1;
                // visitString gets each side's value with a has-flag set only for non-empty text,
                // so merging from an empty other leaves text_ unchanged.
                text_ = visitor.visitString(!text_.isEmpty(), text_,
                        !other.text_.isEmpty(), other.text_);
                MergeFromVisitor mergeFromVisitor =
                        MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2), and
                        // 0 means end of input. Any other tag is skipped, so unknown fields do not
                        // stop parsing, but skipField returns false on an end-group tag, which
                        // also ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // readStringRequireUtf8 rejects malformed UTF-8 with
                                // InvalidProtocolBufferException, as proto3 strings require.
                                String s = input.readStringRequireUtf8();

                                text_ = s;
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse failures are wrapped in RuntimeException and carry this partly merged
                    // message; after a normal end, the case falls through and returns
                    // DEFAULT_INSTANCE.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (TextMessage.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed, and the result is cached in memoizedSerializedSize.
        // For text "hi" the size is 4: one tag byte, one length byte and two data bytes.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!text_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, getText());
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!text_.isEmpty()) {
            output.writeString(1, getText());
        }
    }

    /**
     * Protobuf type {@code TextMessage}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    TextMessage, Builder> implements
            // @@protoc_insertion_point(builder_implements:TextMessage)
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
