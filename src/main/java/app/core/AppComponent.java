/*
 * Builds a fixed graph of providers and factories from one Android Context and keeps each in a
 * public field. The constructor wires them in dependency order: the context holder feeds the
 * context, backend and store-helper factories. The event store provider is then shared by the work
 * scheduler, event scheduler, uploader and initializer factories, and the last three of those feed
 * the service provider. The executor provider is set by its field initializer, which runs before
 * the constructor body, so it is ready when the schedulers read it.
 */
package app.core;

import android.content.Context;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class AppComponent extends BaseComponent {
  public ValueHolder3 contextHolder;

  public ContextFactory contextFactory;

  public Provider backendProvider;

  public StoreHelperFactory storeHelperFactory;

  public ValueFactory mapProvider;

  public Provider<EventStore> eventStoreProvider;

  public ValueFactory clockValueFactory;

  public WorkSchedulerFactory workSchedulerFactory;

  public EventSchedulerFactory eventSchedulerFactory;

  public UploaderFactory uploaderFactory;

  public InitializerFactory initializerFactory;

  public Provider<TransportService> serviceProvider;

  public Provider<Executor> executorProvider = ScopedProvider.of(ExecutorFactory.InstanceHolder.INSTANCE);

  public AppComponent(Context context) {
    // Fails fast on a null context, because every factory below is built on the holder that wraps
    // it.
    Objects.requireNonNull(context, "instance cannot be null");
    ValueHolder3 holder = new ValueHolder3<>(context);
    contextHolder = holder;
    ClockFactory clockFactory = ClockFactory.InstanceHolder.INSTANCE;
    ContextFactory factory = contextFactory = new ContextFactory(holder);
    backendProvider = ScopedProvider.of(new CacheManagerFactory(holder, factory));
    ValueHolder3 storeContext = contextHolder;
    StoreHelperFactory storeHelper = storeHelperFactory = new StoreHelperFactory(storeContext);
    // The int argument selects which value the factory supplies.
    ValueFactory storeValues = mapProvider = new ValueFactory(storeContext, 1);
    Provider store = ScopedProvider.of(new EventStoreFactory(storeHelper, storeValues));
    eventStoreProvider = store;
    ValueFactory clockValues = clockValueFactory = new ValueFactory(clockFactory, 0);
    ValueHolder3 schedulerContext = contextHolder;
    WorkSchedulerFactory workScheduler = new WorkSchedulerFactory(schedulerContext, store, clockValues);
    workSchedulerFactory = workScheduler;
    Provider<Executor> executor = executorProvider;
    Provider backend = backendProvider;
    // The event store provider fills two parameters here and in the next two factories, so they
    // all draw on one store source.
    EventSchedulerFactory scheduler = eventSchedulerFactory =
        new EventSchedulerFactory(executor, backend, workScheduler, store, store);
    UploaderFactory uploader = uploaderFactory =
        new UploaderFactory(schedulerContext, backend, store, workScheduler, executor, store, store);
    InitializerFactory initializer = initializerFactory =
        new InitializerFactory(executor, store, workScheduler, store);
    serviceProvider = ScopedProvider.of(new ServiceFactory(scheduler, uploader, initializer));
  }
}
