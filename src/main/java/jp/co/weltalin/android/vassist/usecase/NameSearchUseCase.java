/*
 * Searches contacts by the name and reading values of a query through the injected
 * ContactSearchRepository.
 */
package jp.co.weltalin.android.vassist.usecase;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.data.repository.ContactSearchRepository;
import jp.co.weltalin.android.vassist.domain.model.Person;
import jp.co.weltalin.android.vassist.alarm2.QueryParams;

public class NameSearchUseCase {
    private ContactSearchRepository repository;

    public NameSearchUseCase(ContactSearchRepository repository) {
        this.repository = repository;
    }

    public List<Person> searchByNameAndReading(QueryParams query) {
        List<String> nameList = query.getValues("name");
        List<String> readingList = query.getValues("reading");

        // The result is empty only when both keys are absent; an empty name list yields a null
        // display name, and the whole reading list, possibly null, is passed on.
        if (nameList == null && readingList == null) {
            return new ArrayList<>();
        } else {
            String displayName = nameList != null && nameList.size() > 0
                               ? nameList.get(0) : null;
            return repository.searchContacts(displayName, readingList);
        }
    }
}
