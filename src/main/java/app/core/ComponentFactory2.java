/*
 * Bundles several unrelated callbacks into one class, with the int kind choosing the branch inside
 * each interface method. apply reads database cursors (a single count or a list of destinations)
 * or encodes a report event to bytes. create builds components from a container. parse reads
 * report JSON objects. extract and then ignore kind. The same number means different things
 * depending on which method is called, so LONG_CURSOR and SESSION_FACTORY both hold 1 and differ
 * only in the interface they are used through.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public final class ComponentFactory2 implements EventStore.Function, TaskCallbacks.Continuation, ReportJsonTransform.ObjectParser, VersionExtractor, PayloadTransformer, InstanceFactory {
    /**
     * Kinds 1 to 7 select branches of apply and parse. In each switch, values without their own
     * case fall to the default branch.
     */
    public static final ComponentFactory2 LONG_CURSOR = new ComponentFactory2(1);
    public static final ComponentFactory2 CURSOR_LIST = new ComponentFactory2(2);
    public static final ComponentFactory2 REGISTRAR_FIRST = new ComponentFactory2(3);
    public static final ComponentFactory2 JSON_NAMED = new ComponentFactory2(4);
    public static final ComponentFactory2 JSON_ARCHIVE = new ComponentFactory2(5);
    public static final ComponentFactory2 BYTES_SERIAL = new ComponentFactory2(6);
    public static final ComponentFactory2 TEST_FACTORY = new ComponentFactory2(7);

    /**
     * Kinds 0 to 3 select branches of create.
     */
    public static final ComponentFactory2 TRANSPORT_REGISTRAR = new ComponentFactory2(0);
    public static final ComponentFactory2 SESSION_FACTORY     = new ComponentFactory2(1);
    public static final ComponentFactory2 MESSAGING_REGISTRAR = new ComponentFactory2(2);
    public static final ComponentFactory2 DATA_STORE_FACTORY  = new ComponentFactory2(3);

    // Selects which of the implemented callbacks this instance serves
    public final int kind;

    /**
     * Any int is accepted. A value that matches no case takes the default branch of whichever
     * method is called.
     */
    public ComponentFactory2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 1: {
                Cursor cursor = (Cursor) input;
                StoreDefaults defaults = EventStore.DEFAULTS;
                // Only the first row is read. A cursor with no rows yields 0L rather than null.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 2: {
                Cursor cursor = (Cursor) input;
                StoreDefaults defaults = EventStore.DEFAULTS;
                ArrayList<Object> list = new ArrayList<>();
                // Each row becomes one destination. Columns 1 to 3 are read and column 0 is not.
                while (cursor.moveToNext()) {
                    Destination.Builder builder = Destination.builder();
                    builder.setName(cursor.getString(1));
                    // The stored integer column is turned back into a priority by PriorityMapping.
                    EventPriority priority = PriorityMapping.fromCode(cursor.getInt(2));
                    ((DestinationImpl.Builder) builder).priority = (priority);
                    Object arr = cursor.getString(3);
                    ((DestinationImpl.Builder) builder).extras = (arr == null ? null : Base64.decode((String) arr, 0));
                    list.add(((DestinationImpl.Builder) builder).build());
                }
                return list;
            }
            // Covers every kind except 1 and 2, so input must be a ReportEvent.
            default: {
                ReportEvent event = (ReportEvent) input;
                Objects.requireNonNull(event);
                StreamEncoder transformer = EventEncoding.ENCODER;
                Objects.requireNonNull(transformer);
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                // An IOException is dropped, and whatever bytes were written before it are
                // returned.
                try { transformer.encode(event, result); } catch (IOException ignored) {}
                return result.toByteArray();
            }
        }
    }

    @Override
    public Object create(ComponentSource container) {
        switch (kind) {
            case 0: {
                return TransportRegistrar.Code(container);
            }
            case 1: {
                ComponentLookup provider = (ComponentLookup) container;
                Context context = provider.get(Context.class);
                // The session controller gets the context, the app key, all registered listeners
                // and a lazy publisher provider, all looked up from the container.
                String key = provider.get(AppHandle.class).getKey();
                Set listeners = provider.getSet(RegisteredListener.class);
                LazyProvider eventPublisher = provider.getProvider(Publisher.class);
                return new SessionController(context, key, listeners, eventPublisher);
            }
            case 2: {
                return FirebaseMessagingRegistrar.Code(container);
            }
            // Covers kind 3 and any other value not matched above.
            default: {
                Set<StringPair> set = ((ComponentLookup) container).getSet(StringPair.class);
                SharedRegistry dataEncoder = SharedRegistry.instance;
                // The first read is unlocked. The instance is read again under the class lock so
                // that two callers racing past the null check don't each create a registry.
                if (dataEncoder == null) {
                    synchronized (SharedRegistry.class) {
                        dataEncoder = SharedRegistry.instance;
                        if (dataEncoder == null) {
                            SharedRegistry localDataEncoder = new SharedRegistry();
                            dataEncoder = (SharedRegistry.instance = localDataEncoder);
                        }
                    }
                }

                return new PairCollection(set, dataEncoder);
            }
        }
    }

    @Override
    public String extract(Object context) {
        Context context2 = (Context) context;
        // The installer name is null when the system has no installer recorded for the package.
        // That case returns an empty string instead of calling the registrar.
        String installerPackageName = context2.getPackageManager().getInstallerPackageName(context2.getPackageName());
        if (installerPackageName != null) {
            return FirebaseCommonRegistrar.Code(installerPackageName);
        }
        return "";
    }

    @Override
    public Object parse(JsonReader input) throws IOException {
        switch (kind) {
            case 4: {
                ReportEncoder registry = ReportJsonTransform.ENCODER;
                ReportFile.Builder fileBuilder = new ReportFile.Builder();
                input.beginObject();
                while (input.hasNext()) {
                    String key = input.nextName();
                    Objects.requireNonNull(key);
                    switch (key) {
                        // Keys other than the two handled ones are skipped with skipValue so the
                        // reader stays aligned on the next name.
                        case "filename":
                            fileBuilder.setFilename(input.nextString());
                            break;
                        case "contents":
                            // Flag 2 is Base64.NO_WRAP.
                            fileBuilder.setContents(Base64.decode(input.nextString(), 2));
                            break;
                        default:
                            input.skipValue();
                            break;
                    }
                }
                input.endObject();
                return fileBuilder.build();
            }
            // Covers every kind except 4 and reads a binary image description.
            default: {
                ReportEncoder registry = ReportJsonTransform.ENCODER;
                BinaryImage.Builder builder = new BinaryImage.Builder();
                input.beginObject();
                while (input.hasNext()) {
                    String key = input.nextName();
                    Objects.requireNonNull(key);
                    switch (key) {
                        case "name":
                            String name = input.nextString();
                            // A JSON null here fails with the message "Null name".
                            Objects.requireNonNull(name, "Null name");
                            builder.name = name;
                            break;
                        case "size":
                            builder.size = input.nextLong();
                            break;
                        case "uuid":
                            byte[] buildIdBytes = Base64.decode(input.nextString(), 2);
                            // The uuid arrives as Base64 text and is decoded to bytes, then turned
                            // into a string with TextEncoding.CHARSET.
                            builder.uuid = new String(buildIdBytes, TextEncoding.CHARSET);
                            break;
                        case "baseAddress":
                            builder.baseAddress = input.nextLong();
                            break;
                        default:
                            input.skipValue();
                            break;
                    }
                }
                input.endObject();
                return builder.build();
            }
        }
    }

    @Override
    public Object then(TaskHandle task) {
        Object unused = TaskSupport.DEFAULT_RESULT;
        return -1;
    }
}
