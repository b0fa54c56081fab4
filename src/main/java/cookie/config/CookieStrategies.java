/*
 * Builds the a-cookie component graph once, in a static initializer, and exposes each piece as a
 * public static final field. Each collaborator is created first and then passed into one
 * InitInteractor, which is published as initListener. Two readers are built next on shared pieces,
 * and INSTANCE is created last. The whole graph comes into being when the class is first
 * initialised, and each field keeps its single object for as long as the class is loaded.
 */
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

public final class CookieStrategies {
    public static final AppContext appContext;

    public static final CookieRequester cookieRequester;

    /**
     * primaryKeys and secondaryKeys are two separate SharedPrefs objects. They go to
     * InitInteractor as its third and fourth arguments, so their order decides which parameter
     * each one fills.
     */
    public static final AppPrefs primaryKeys;

    public static final AppPrefs secondaryKeys;

    public static final CookieWriter cookieWriter;

    public static final RequestQueue requestQueue;

    public static final CookieConfig reader;

    public static final FlagStore requesting;

    public static final InitListener initListener;
    public static final ErrorCodeStore requestingPriority;

    public static final CookieValueSource valueSource;

    public static final CookieSource cookieSource;

    public static final LoginInfoSource editor;

    public static final ActionHandler loginObserver;
    public static final CookieStrategies INSTANCE;

    static {

        // The collaborators are assigned before InitInteractor is built because its constructor
        // reads them all. Reading a blank static final before it is assigned would not compile.
        appContext = new ContextHolder();
        cookieRequester = new AcookieRequester();
        primaryKeys = (AppPrefs) (new SharedPrefs());
        secondaryKeys = (AppPrefs) (new SharedPrefs());
        cookieWriter = new CookieWriterImpl();
        requestQueue = new MessageQueue();
        reader = (CookieConfig) (new CookieTarget());
        requesting = new ToggleHolder();
        requestingPriority = new ErrorCodeHolder();
        editor = (LoginInfoSource) (new LoginInfoReflector());
        loginObserver = new CookieKeyFactory();

        // This FlagHolder is local: it reaches only InitInteractor and is never exposed as a
        // field.
        FlagHolder flags = new FlagHolder();
        // The casts only restate the declared field types; initListener is the InitInteractor
        // itself, seen as an InitListener.
        initListener = (InitListener) (new InitInteractor((AppContext)appContext, (CookieRequester)cookieRequester, primaryKeys, secondaryKeys, cookieWriter, (RequestQueue)requestQueue, (CookieConfig)reader, (app.acookie.api.FlagStore)requesting, (app.acookie.api.ErrorCodeStore)requestingPriority, (app.acookie.api.LoginInfoSource)editor, (app.acookie.api.ActionHandler)loginObserver, flags));
        // valueSource and cookieSource share appContext and primaryKeys with initListener, so they
        // work on the same preferences object.
        valueSource = new AcookieValueReader(appContext, primaryKeys);
        cookieSource = new CookieBuilder(appContext, primaryKeys);

        // INSTANCE is assigned last, after every other field already holds its value.
        INSTANCE = new CookieStrategies();
    }


}
