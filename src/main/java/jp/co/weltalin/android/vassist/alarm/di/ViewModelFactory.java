/*
 * Builds view models from a map of providers keyed by class. create tries the requested class as a
 * key first; failing that, it takes the first registered class that is the requested class or a
 * subtype of it, and it throws when neither lookup finds a provider.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

/**
 * Creates each view model from the provider that a component registered for its class, or for a
 * class it extends.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Held as given. When several keys are subtypes of a requested class, this map's iteration
     * order decides which one the fallback search picks.
     */
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> providers;

    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> providers) {
        this.providers = providers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Provider<ViewModel> provider = providers.get(modelClass);
        if (provider == null) {
            // The reached branch means no exact key exists, so subtypes are searched. A request
            // for a supertype gets the provider registered for one of its subclasses.
            for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry : providers.entrySet()) {
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    provider = entry.getValue();
                    break;
                }
            }
        }
        if (provider == null) {
            throw new IllegalArgumentException("unknown model class " + modelClass);
        }
        return (T) provider.get();
    }
}
