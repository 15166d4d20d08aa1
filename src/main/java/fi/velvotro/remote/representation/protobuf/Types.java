package fi.velvotro.remote.representation.protobuf;

public final class Types {
  private Types() {
  }
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
    registry.add(fi.velvotro.remote.representation.protobuf.Types.type);
  }

  public static final int TYPE_FIELD_NUMBER = 50000;
  /**
   * <code>extend .google.protobuf.FieldOptions { ... }</code>
   */
  public static final
    com.google.protobuf.GeneratedMessageLite.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.FieldOptions,
      fi.velvotro.remote.representation.protobuf.Types.PbDataType> type = com.google.protobuf.GeneratedMessageLite
          .newSingularGeneratedExtension(
        com.google.protobuf.DescriptorProtos.FieldOptions.getDefaultInstance(),
        fi.velvotro.remote.representation.protobuf.Types.PbDataType.UNDEFINED,
        null,
        fi.velvotro.remote.representation.protobuf.Types.PbDataType.internalGetValueMap(),
        50000,
        com.google.protobuf.WireFormat.FieldType.ENUM,
        fi.velvotro.remote.representation.protobuf.Types.PbDataType.class);

  public enum PbDataType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>UNDEFINED = 0;</code>
     */
    UNDEFINED(0),
    /**
     * <code>INHERITED = 1;</code>
     */
    INHERITED(1),
    /**
     * <code>ENUM = 2;</code>
     */
    ENUM(2),
    /**
     * <code>MILLIS = 3;</code>
     */
    MILLIS(3),
    /**
     * <code>SECOND = 4;</code>
     */
    SECOND(4),
    /**
     * <code>MINUTE = 5;</code>
     */
    MINUTE(5),
    /**
     * <code>HOUR = 6;</code>
     */
    HOUR(6),
    /**
     * <code>HOURS = 7;</code>
     */
    HOURS(7),
    /**
     * <code>DAY = 8;</code>
     */
    DAY(8),
    /**
     * <code>MONTH = 9;</code>
     */
    MONTH(9),
    /**
     * <code>YEAR = 10;</code>
     */
    YEAR(10),
    /**
     * <code>HEARTRATE = 20;</code>
     */
    HEARTRATE(20),
    /**
     * <code>TIME_ZONE_OFFSET = 66;</code>
     */
    TIME_ZONE_OFFSET(66),
    ;

    /**
     * <code>UNDEFINED = 0;</code>
     */
    public static final int UNDEFINED_VALUE = 0;
    /**
     * <code>INHERITED = 1;</code>
     */
    public static final int INHERITED_VALUE = 1;
    /**
     * <code>ENUM = 2;</code>
     */
    public static final int ENUM_VALUE = 2;
    /**
     * <code>MILLIS = 3;</code>
     */
    public static final int MILLIS_VALUE = 3;
    /**
     * <code>SECOND = 4;</code>
     */
    public static final int SECOND_VALUE = 4;
    /**
     * <code>MINUTE = 5;</code>
     */
    public static final int MINUTE_VALUE = 5;
    /**
     * <code>HOUR = 6;</code>
     */
    public static final int HOUR_VALUE = 6;
    /**
     * <code>HOURS = 7;</code>
     */
    public static final int HOURS_VALUE = 7;
    /**
     * <code>DAY = 8;</code>
     */
    public static final int DAY_VALUE = 8;
    /**
     * <code>MONTH = 9;</code>
     */
    public static final int MONTH_VALUE = 9;
    /**
     * <code>YEAR = 10;</code>
     */
    public static final int YEAR_VALUE = 10;
    /**
     * <code>HEARTRATE = 20;</code>
     */
    public static final int HEARTRATE_VALUE = 20;
    /**
     * <code>TIME_ZONE_OFFSET = 66;</code>
     */
    public static final int TIME_ZONE_OFFSET_VALUE = 66;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static PbDataType valueOf(int value) {
      return forNumber(value);
    }

    public static PbDataType forNumber(int value) {
      switch (value) {
        case 0: return UNDEFINED;
        case 1: return INHERITED;
        case 2: return ENUM;
        case 3: return MILLIS;
        case 4: return SECOND;
        case 5: return MINUTE;
        case 6: return HOUR;
        case 7: return HOURS;
        case 8: return DAY;
        case 9: return MONTH;
        case 10: return YEAR;
        case 20: return HEARTRATE;
        case 66: return TIME_ZONE_OFFSET;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<PbDataType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        PbDataType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<PbDataType>() {
            public PbDataType findValueByNumber(int number) {
              return PbDataType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return PbDataTypeVerifier.INSTANCE;
    }

    private static final class PbDataTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier INSTANCE = new PbDataTypeVerifier();
            public boolean isInRange(int number) {
              return PbDataType.forNumber(number) != null;
            }
          };


    private final int value;

    private PbDataType(int value) {
      this.value = value;
    }
  }

  public interface PbDurationOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasHours();
    int getHours();

    boolean hasMinutes();
    int getMinutes();

    boolean hasSeconds();
    int getSeconds();

    boolean hasMillis();
    int getMillis();
  }
  public  static final class PbDuration extends
      com.google.protobuf.GeneratedMessageLite<
          PbDuration, PbDuration.Builder> implements
      PbDurationOrBuilder {
    private PbDuration() {
    }
    private int bitField0_;
    public static final int HOURS_FIELD_NUMBER = 1;
    private int hours_;
    public boolean hasHours() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    public int getHours() {
      return hours_;
    }
    private void setHours(int value) {
      bitField0_ |= 0x00000001;
      hours_ = value;
    }
    private void clearHours() {
      bitField0_ = (bitField0_ & ~0x00000001);
      hours_ = 0;
    }

    public static final int MINUTES_FIELD_NUMBER = 2;
    private int minutes_;
    public boolean hasMinutes() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    public int getMinutes() {
      return minutes_;
    }
    private void setMinutes(int value) {
      bitField0_ |= 0x00000002;
      minutes_ = value;
    }
    private void clearMinutes() {
      bitField0_ = (bitField0_ & ~0x00000002);
      minutes_ = 0;
    }

    public static final int SECONDS_FIELD_NUMBER = 3;
    private int seconds_;
    public boolean hasSeconds() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    public int getSeconds() {
      return seconds_;
    }
    private void setSeconds(int value) {
      bitField0_ |= 0x00000004;
      seconds_ = value;
    }
    private void clearSeconds() {
      bitField0_ = (bitField0_ & ~0x00000004);
      seconds_ = 0;
    }

    public static final int MILLIS_FIELD_NUMBER = 4;
    private int millis_;
    public boolean hasMillis() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    public int getMillis() {
      return millis_;
    }
    private void setMillis(int value) {
      bitField0_ |= 0x00000008;
      millis_ = value;
    }
    private void clearMillis() {
      bitField0_ = (bitField0_ & ~0x00000008);
      millis_ = 0;
    }

    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(fi.velvotro.remote.representation.protobuf.Types.PbDuration prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          fi.velvotro.remote.representation.protobuf.Types.PbDuration, Builder> implements
        fi.velvotro.remote.representation.protobuf.Types.PbDurationOrBuilder {
      // Construct using fi.velvotro.remote.representation.protobuf.Types.PbDuration.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public boolean hasHours() {
        return instance.hasHours();
      }
      public int getHours() {
        return instance.getHours();
      }
      public Builder setHours(int value) {
        copyOnWrite();
        instance.setHours(value);
        return this;
      }
      public Builder clearHours() {
        copyOnWrite();
        instance.clearHours();
        return this;
      }

      public boolean hasMinutes() {
        return instance.hasMinutes();
      }
      public int getMinutes() {
        return instance.getMinutes();
      }
      public Builder setMinutes(int value) {
        copyOnWrite();
        instance.setMinutes(value);
        return this;
      }
      public Builder clearMinutes() {
        copyOnWrite();
        instance.clearMinutes();
        return this;
      }

      public boolean hasSeconds() {
        return instance.hasSeconds();
      }
      public int getSeconds() {
        return instance.getSeconds();
      }
      public Builder setSeconds(int value) {
        copyOnWrite();
        instance.setSeconds(value);
        return this;
      }
      public Builder clearSeconds() {
        copyOnWrite();
        instance.clearSeconds();
        return this;
      }

      public boolean hasMillis() {
        return instance.hasMillis();
      }
      public int getMillis() {
        return instance.getMillis();
      }
      public Builder setMillis(int value) {
        copyOnWrite();
        instance.setMillis(value);
        return this;
      }
      public Builder clearMillis() {
        copyOnWrite();
        instance.clearMillis();
        return this;
      }
    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new fi.velvotro.remote.representation.protobuf.Types.PbDuration();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "hours_",
              "minutes_",
              "seconds_",
              "millis_",
            };
            // Encoded field layout read by the lite runtime's schema
            String info =
                "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u100b\u0000\u0002\u100b" +
                "\u0001\u0003\u100b\u0002\u0004\u100b\u0003";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<fi.velvotro.remote.representation.protobuf.Types.PbDuration> parser = PARSER;
          if (parser == null) {
            synchronized (fi.velvotro.remote.representation.protobuf.Types.PbDuration.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<fi.velvotro.remote.representation.protobuf.Types.PbDuration>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final fi.velvotro.remote.representation.protobuf.Types.PbDuration DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new PbDuration();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        PbDuration.class, DEFAULT_INSTANCE);
    }

    public static fi.velvotro.remote.representation.protobuf.Types.PbDuration getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PbDuration> PARSER;

    public static com.google.protobuf.Parser<PbDuration> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
  public interface PbDateOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasYear();
    int getYear();

    boolean hasMonth();
    int getMonth();

    boolean hasDay();
    int getDay();
  }
  public  static final class PbDate extends
      com.google.protobuf.GeneratedMessageLite<
          PbDate, PbDate.Builder> implements
      PbDateOrBuilder {
    private PbDate() {
    }
    private int bitField0_;
    public static final int YEAR_FIELD_NUMBER = 1;
    private int year_;
    public boolean hasYear() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    public int getYear() {
      return year_;
    }
    private void setYear(int value) {
      bitField0_ |= 0x00000001;
      year_ = value;
    }
    private void clearYear() {
      bitField0_ = (bitField0_ & ~0x00000001);
      year_ = 0;
    }

    public static final int MONTH_FIELD_NUMBER = 2;
    private int month_;
    public boolean hasMonth() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    public int getMonth() {
      return month_;
    }
    private void setMonth(int value) {
      bitField0_ |= 0x00000002;
      month_ = value;
    }
    private void clearMonth() {
      bitField0_ = (bitField0_ & ~0x00000002);
      month_ = 0;
    }

    public static final int DAY_FIELD_NUMBER = 3;
    private int day_;
    public boolean hasDay() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    public int getDay() {
      return day_;
    }
    private void setDay(int value) {
      bitField0_ |= 0x00000004;
      day_ = value;
    }
    private void clearDay() {
      bitField0_ = (bitField0_ & ~0x00000004);
      day_ = 0;
    }

    private byte memoizedIsInitialized = 2;

    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbDate parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(fi.velvotro.remote.representation.protobuf.Types.PbDate prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          fi.velvotro.remote.representation.protobuf.Types.PbDate, Builder> implements
        fi.velvotro.remote.representation.protobuf.Types.PbDateOrBuilder {
      // Construct using fi.velvotro.remote.representation.protobuf.Types.PbDate.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public boolean hasYear() {
        return instance.hasYear();
      }
      public int getYear() {
        return instance.getYear();
      }
      public Builder setYear(int value) {
        copyOnWrite();
        instance.setYear(value);
        return this;
      }
      public Builder clearYear() {
        copyOnWrite();
        instance.clearYear();
        return this;
      }

      public boolean hasMonth() {
        return instance.hasMonth();
      }
      public int getMonth() {
        return instance.getMonth();
      }
      public Builder setMonth(int value) {
        copyOnWrite();
        instance.setMonth(value);
        return this;
      }
      public Builder clearMonth() {
        copyOnWrite();
        instance.clearMonth();
        return this;
      }

      public boolean hasDay() {
        return instance.hasDay();
      }
      public int getDay() {
        return instance.getDay();
      }
      public Builder setDay(int value) {
        copyOnWrite();
        instance.setDay(value);
        return this;
      }
      public Builder clearDay() {
        copyOnWrite();
        instance.clearDay();
        return this;
      }
    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new fi.velvotro.remote.representation.protobuf.Types.PbDate();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "year_",
              "month_",
              "day_",
            };
            // Encoded field layout read by the lite runtime's schema
            String info =
                "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0003\u0001\u150b\u0000\u0002\u150b" +
                "\u0001\u0003\u150b\u0002";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<fi.velvotro.remote.representation.protobuf.Types.PbDate> parser = PARSER;
          if (parser == null) {
            synchronized (fi.velvotro.remote.representation.protobuf.Types.PbDate.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<fi.velvotro.remote.representation.protobuf.Types.PbDate>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return memoizedIsInitialized;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          byte isInitialized = (byte) (arg0 == null ? 0 : 1);
          memoizedIsInitialized = isInitialized;
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final fi.velvotro.remote.representation.protobuf.Types.PbDate DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new PbDate();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        PbDate.class, DEFAULT_INSTANCE);
    }

    public static fi.velvotro.remote.representation.protobuf.Types.PbDate getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PbDate> PARSER;

    public static com.google.protobuf.Parser<PbDate> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
  public interface PbTimeOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasHour();
    int getHour();

    boolean hasMinute();
    int getMinute();

    boolean hasSeconds();
    int getSeconds();

    boolean hasMillis();
    int getMillis();
  }
  public  static final class PbTime extends
      com.google.protobuf.GeneratedMessageLite<
          PbTime, PbTime.Builder> implements
      PbTimeOrBuilder {
    private PbTime() {
    }
    private int bitField0_;
    public static final int HOUR_FIELD_NUMBER = 1;
    private int hour_;
    public boolean hasHour() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    public int getHour() {
      return hour_;
    }
    private void setHour(int value) {
      bitField0_ |= 0x00000001;
      hour_ = value;
    }
    private void clearHour() {
      bitField0_ = (bitField0_ & ~0x00000001);
      hour_ = 0;
    }

    public static final int MINUTE_FIELD_NUMBER = 2;
    private int minute_;
    public boolean hasMinute() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    public int getMinute() {
      return minute_;
    }
    private void setMinute(int value) {
      bitField0_ |= 0x00000002;
      minute_ = value;
    }
    private void clearMinute() {
      bitField0_ = (bitField0_ & ~0x00000002);
      minute_ = 0;
    }

    public static final int SECONDS_FIELD_NUMBER = 3;
    private int seconds_;
    public boolean hasSeconds() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    public int getSeconds() {
      return seconds_;
    }
    private void setSeconds(int value) {
      bitField0_ |= 0x00000004;
      seconds_ = value;
    }
    private void clearSeconds() {
      bitField0_ = (bitField0_ & ~0x00000004);
      seconds_ = 0;
    }

    public static final int MILLIS_FIELD_NUMBER = 4;
    private int millis_;
    public boolean hasMillis() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    public int getMillis() {
      return millis_;
    }
    private void setMillis(int value) {
      bitField0_ |= 0x00000008;
      millis_ = value;
    }
    private void clearMillis() {
      bitField0_ = (bitField0_ & ~0x00000008);
      millis_ = 0;
    }

    private byte memoizedIsInitialized = 2;

    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbTime parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(fi.velvotro.remote.representation.protobuf.Types.PbTime prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          fi.velvotro.remote.representation.protobuf.Types.PbTime, Builder> implements
        fi.velvotro.remote.representation.protobuf.Types.PbTimeOrBuilder {
      // Construct using fi.velvotro.remote.representation.protobuf.Types.PbTime.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public boolean hasHour() {
        return instance.hasHour();
      }
      public int getHour() {
        return instance.getHour();
      }
      public Builder setHour(int value) {
        copyOnWrite();
        instance.setHour(value);
        return this;
      }
      public Builder clearHour() {
        copyOnWrite();
        instance.clearHour();
        return this;
      }

      public boolean hasMinute() {
        return instance.hasMinute();
      }
      public int getMinute() {
        return instance.getMinute();
      }
      public Builder setMinute(int value) {
        copyOnWrite();
        instance.setMinute(value);
        return this;
      }
      public Builder clearMinute() {
        copyOnWrite();
        instance.clearMinute();
        return this;
      }

      public boolean hasSeconds() {
        return instance.hasSeconds();
      }
      public int getSeconds() {
        return instance.getSeconds();
      }
      public Builder setSeconds(int value) {
        copyOnWrite();
        instance.setSeconds(value);
        return this;
      }
      public Builder clearSeconds() {
        copyOnWrite();
        instance.clearSeconds();
        return this;
      }

      public boolean hasMillis() {
        return instance.hasMillis();
      }
      public int getMillis() {
        return instance.getMillis();
      }
      public Builder setMillis(int value) {
        copyOnWrite();
        instance.setMillis(value);
        return this;
      }
      public Builder clearMillis() {
        copyOnWrite();
        instance.clearMillis();
        return this;
      }
    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new fi.velvotro.remote.representation.protobuf.Types.PbTime();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "hour_",
              "minute_",
              "seconds_",
              "millis_",
            };
            // Encoded field layout read by the lite runtime's schema
            String info =
                "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0003\u0001\u150b\u0000\u0002\u150b" +
                "\u0001\u0003\u150b\u0002\u0004\u100b\u0003";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<fi.velvotro.remote.representation.protobuf.Types.PbTime> parser = PARSER;
          if (parser == null) {
            synchronized (fi.velvotro.remote.representation.protobuf.Types.PbTime.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<fi.velvotro.remote.representation.protobuf.Types.PbTime>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return memoizedIsInitialized;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          byte isInitialized = (byte) (arg0 == null ? 0 : 1);
          memoizedIsInitialized = isInitialized;
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final fi.velvotro.remote.representation.protobuf.Types.PbTime DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new PbTime();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        PbTime.class, DEFAULT_INSTANCE);
    }

    public static fi.velvotro.remote.representation.protobuf.Types.PbTime getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PbTime> PARSER;

    public static com.google.protobuf.Parser<PbTime> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
  public interface PbSystemDateTimeOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasDate();
    fi.velvotro.remote.representation.protobuf.Types.PbDate getDate();

    boolean hasTime();
    fi.velvotro.remote.representation.protobuf.Types.PbTime getTime();

    boolean hasTrusted();
    boolean getTrusted();
  }
  public  static final class PbSystemDateTime extends
      com.google.protobuf.GeneratedMessageLite<
          PbSystemDateTime, PbSystemDateTime.Builder> implements
      PbSystemDateTimeOrBuilder {
    private PbSystemDateTime() {
    }
    private int bitField0_;
    public static final int DATE_FIELD_NUMBER = 1;
    private fi.velvotro.remote.representation.protobuf.Types.PbDate date_;
    public boolean hasDate() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    public fi.velvotro.remote.representation.protobuf.Types.PbDate getDate() {
      return date_ == null ? fi.velvotro.remote.representation.protobuf.Types.PbDate.getDefaultInstance() : date_;
    }
    private void setDate(fi.velvotro.remote.representation.protobuf.Types.PbDate value) {
      value.getClass();
  date_ = value;
      bitField0_ |= 0x00000001;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeDate(fi.velvotro.remote.representation.protobuf.Types.PbDate value) {
      value.getClass();
  if (date_ != null &&
          date_ != fi.velvotro.remote.representation.protobuf.Types.PbDate.getDefaultInstance()) {
        date_ =
          fi.velvotro.remote.representation.protobuf.Types.PbDate.newBuilder(date_).mergeFrom(value).buildPartial();
      } else {
        date_ = value;
      }
      bitField0_ |= 0x00000001;
    }
    private void clearDate() {  date_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int TIME_FIELD_NUMBER = 2;
    private fi.velvotro.remote.representation.protobuf.Types.PbTime time_;
    public boolean hasTime() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    public fi.velvotro.remote.representation.protobuf.Types.PbTime getTime() {
      return time_ == null ? fi.velvotro.remote.representation.protobuf.Types.PbTime.getDefaultInstance() : time_;
    }
    private void setTime(fi.velvotro.remote.representation.protobuf.Types.PbTime value) {
      value.getClass();
  time_ = value;
      bitField0_ |= 0x00000002;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeTime(fi.velvotro.remote.representation.protobuf.Types.PbTime value) {
      value.getClass();
  if (time_ != null &&
          time_ != fi.velvotro.remote.representation.protobuf.Types.PbTime.getDefaultInstance()) {
        time_ =
          fi.velvotro.remote.representation.protobuf.Types.PbTime.newBuilder(time_).mergeFrom(value).buildPartial();
      } else {
        time_ = value;
      }
      bitField0_ |= 0x00000002;
    }
    private void clearTime() {  time_ = null;
      bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static final int TRUSTED_FIELD_NUMBER = 3;
    private boolean trusted_;
    public boolean hasTrusted() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    public boolean getTrusted() {
      return trusted_;
    }
    private void setTrusted(boolean value) {
      bitField0_ |= 0x00000004;
      trusted_ = value;
    }
    private void clearTrusted() {
      bitField0_ = (bitField0_ & ~0x00000004);
      trusted_ = false;
    }

    private byte memoizedIsInitialized = 2;

    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime, Builder> implements
        fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTimeOrBuilder {
      // Construct using fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public boolean hasDate() {
        return instance.hasDate();
      }
      public fi.velvotro.remote.representation.protobuf.Types.PbDate getDate() {
        return instance.getDate();
      }
      public Builder setDate(fi.velvotro.remote.representation.protobuf.Types.PbDate value) {
        copyOnWrite();
        instance.setDate(value);
        return this; 
      }
      public Builder setDate(
          fi.velvotro.remote.representation.protobuf.Types.PbDate.Builder builderForValue) {
        copyOnWrite();
        instance.setDate(builderForValue.build());
        return this;
      }
      public Builder mergeDate(fi.velvotro.remote.representation.protobuf.Types.PbDate value) {
        copyOnWrite();
        instance.mergeDate(value);
        return this;
      }
      public Builder clearDate() {  copyOnWrite();
        instance.clearDate();
        return this;
      }

      public boolean hasTime() {
        return instance.hasTime();
      }
      public fi.velvotro.remote.representation.protobuf.Types.PbTime getTime() {
        return instance.getTime();
      }
      public Builder setTime(fi.velvotro.remote.representation.protobuf.Types.PbTime value) {
        copyOnWrite();
        instance.setTime(value);
        return this; 
      }
      public Builder setTime(
          fi.velvotro.remote.representation.protobuf.Types.PbTime.Builder builderForValue) {
        copyOnWrite();
        instance.setTime(builderForValue.build());
        return this;
      }
      public Builder mergeTime(fi.velvotro.remote.representation.protobuf.Types.PbTime value) {
        copyOnWrite();
        instance.mergeTime(value);
        return this;
      }
      public Builder clearTime() {  copyOnWrite();
        instance.clearTime();
        return this;
      }

      public boolean hasTrusted() {
        return instance.hasTrusted();
      }
      public boolean getTrusted() {
        return instance.getTrusted();
      }
      public Builder setTrusted(boolean value) {
        copyOnWrite();
        instance.setTrusted(value);
        return this;
      }
      public Builder clearTrusted() {
        copyOnWrite();
        instance.clearTrusted();
        return this;
      }
    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "date_",
              "time_",
              "trusted_",
            };
            // Encoded field layout read by the lite runtime's schema
            String info =
                "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0003\u0001\u1509\u0000\u0002\u1509" +
                "\u0001\u0003\u1507\u0002";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime> parser = PARSER;
          if (parser == null) {
            synchronized (fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return memoizedIsInitialized;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          byte isInitialized = (byte) (arg0 == null ? 0 : 1);
          memoizedIsInitialized = isInitialized;
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new PbSystemDateTime();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        PbSystemDateTime.class, DEFAULT_INSTANCE);
    }

    public static fi.velvotro.remote.representation.protobuf.Types.PbSystemDateTime getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PbSystemDateTime> PARSER;

    public static com.google.protobuf.Parser<PbSystemDateTime> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
  public enum PbSampleType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>SAMPLE_TYPE_HEART_RATE = 1;</code>
     */
    SAMPLE_TYPE_HEART_RATE(1),
    /**
     * <code>SAMPLE_TYPE_RR_INTERVAL = 16;</code>
     */
    SAMPLE_TYPE_RR_INTERVAL(16),
    ;

    /**
     * <code>SAMPLE_TYPE_HEART_RATE = 1;</code>
     */
    public static final int SAMPLE_TYPE_HEART_RATE_VALUE = 1;
    /**
     * <code>SAMPLE_TYPE_RR_INTERVAL = 16;</code>
     */
    public static final int SAMPLE_TYPE_RR_INTERVAL_VALUE = 16;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static PbSampleType valueOf(int value) {
      return forNumber(value);
    }

    public static PbSampleType forNumber(int value) {
      switch (value) {
        case 1: return SAMPLE_TYPE_HEART_RATE;
        case 16: return SAMPLE_TYPE_RR_INTERVAL;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<PbSampleType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        PbSampleType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<PbSampleType>() {
            public PbSampleType findValueByNumber(int number) {
              return PbSampleType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return PbSampleTypeVerifier.INSTANCE;
    }

    private static final class PbSampleTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier INSTANCE = new PbSampleTypeVerifier();
            public boolean isInRange(int number) {
              return PbSampleType.forNumber(number) != null;
            }
          };


    private final int value;

    private PbSampleType(int value) {
      this.value = value;
    }
  }

}
