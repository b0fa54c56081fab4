package cookie.config;

import app.acookie.api.ActionHandler;
import app.acookie.api.AcookieValueReader;
import app.acookie.api.AppContext;
import app.acookie.api.AppPrefs;
import app.acookie.api.CookieBuilder;
import app.acookie.api.CookieConfig;
import app.acookie.api.CookieRequester;
import app.acookie.api.CookieSource;
import app.acookie.api.CookieValueSource;
import app.acookie.api.CookieWriter;
import app.acookie.api.ErrorCodeStore;
import app.acookie.api.FlagStore;
import app.acookie.api.InitInteractor;
import app.acookie.api.InitListener;
import app.acookie.api.LoginInfoSource;
import app.acookie.api.RequestQueue;
import app.acookie.impl.AcookieRequester;
import app.acookie.impl.ContextHolder;
import app.acookie.impl.CookieKeyFactory;
import app.acookie.impl.CookieTarget;
import app.acookie.impl.CookieWriterImpl;
import app.acookie.impl.ErrorCodeHolder;
import app.acookie.impl.FlagHolder;
import app.acookie.impl.LoginInfoReflector;
import app.acookie.impl.MessageQueue;
import app.acookie.impl.SharedPrefs;
import app.acookie.impl.ToggleHolder;

/**
 * Static wiring for the cookie components. Every collaborator is created once at class load and
 * shared, so all users see the same objects.
 */
public final class CookieStrategies {
    public static final AppContext handler;

    public static final CookieRequester parser;

    public static final AppPrefs primaryKeys;

    public static final AppPrefs secondaryKeys;

    public static final CookieWriter stateHolder;

    public static final RequestQueue adapter;

    public static final CookieConfig reader;

    public static final FlagStore requestFactory;

    public static final InitListener manager;
    public static final ErrorCodeStore responseWriter;

    public static final CookieValueSource clock;

    public static final CookieSource cleanup;

    public static final LoginInfoSource editor;

    public static final ActionHandler keyLookup;
    public static final CookieStrategies INSTANCE;

    static {

        handler = (AppContext) (new ContextHolder());
        parser = (CookieRequester) (new AcookieRequester());
        // primaryKeys and secondaryKeys are two separate SharedPrefs objects; both go to
        // InitInteractor.
        primaryKeys = (AppPrefs) (new SharedPrefs());
        secondaryKeys = (AppPrefs) (new SharedPrefs());
        stateHolder = (CookieWriter) (new CookieWriterImpl());
        adapter = (RequestQueue) (new MessageQueue());
        reader = (CookieConfig) (new CookieTarget());
        requestFactory = (FlagStore) (new ToggleHolder());
        responseWriter = (ErrorCodeStore) (new ErrorCodeHolder());
        editor = (LoginInfoSource) (new LoginInfoReflector());
        keyLookup = (ActionHandler) (new CookieKeyFactory());

        // The FlagHolder is handed only to InitInteractor and is not exposed as a field.
        FlagHolder flags = new FlagHolder();
        // Built after every field it takes is assigned; the static initializer runs top to bottom.
        manager = (InitListener) (new InitInteractor((AppContext)handler, (CookieRequester)parser, primaryKeys, secondaryKeys, stateHolder, (RequestQueue)adapter, (CookieConfig)reader, (app.acookie.api.FlagStore)requestFactory, (app.acookie.api.ErrorCodeStore)responseWriter, (app.acookie.api.LoginInfoSource)editor, (app.acookie.api.ActionHandler)keyLookup, flags));
        // clock and cleanup share handler and primaryKeys with manager, so they work on the same
        // preferences object.
        clock = (CookieValueSource) (new AcookieValueReader((AppContext)handler, (AppPrefs)primaryKeys));
        cleanup = (CookieSource) (new CookieBuilder((AppContext)handler, (AppPrefs)primaryKeys));

        // Assigned last; the class has no instance state of its own.
        INSTANCE = (CookieStrategies) (new CookieStrategies());
    }


}
