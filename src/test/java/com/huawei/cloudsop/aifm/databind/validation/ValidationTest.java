/*
 * Checks the Bean Validation constraints on events, incidents and messages, and the exact wording
 * of their messages. violations collects the results into a sorted map from property path to
 * message, so a whole expected map can be compared at once. A valid event and incident first give
 * an empty map, and each later step breaks specific fields.
 */
package com.huawei.cloudsop.aifm.databind.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.cloudsop.aifm.databind.Event;
import com.huawei.cloudsop.aifm.databind.EventMessage;
import com.huawei.cloudsop.aifm.databind.EventSeverity;
import com.huawei.cloudsop.aifm.databind.Incident;
import com.huawei.cloudsop.aifm.databind.IncidentMessage;
import com.huawei.cloudsop.aifm.databind.IncidentPriority;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

class ValidationTest {
    /**
     * One validator serves every call; the default factory needs a Bean Validation provider on the
     * classpath.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * A path reported twice keeps only its last message, since the map holds one entry per path.
     */
    private static Map<String, String> violations(Object object) {
        Map<String, String> messages = new TreeMap<>();
        for (ConstraintViolation<Object> violation : VALIDATOR.validate(object)) {
            messages.put(violation.getPropertyPath().toString(), violation.getMessage());
        }
        return messages;
    }

    /**
     * Builds text of a set length for size limits; 769 n's, for example, is one more than the name
     * limit of 768.
     */
    private static String repeat(String text, int count) {
        return String.join("", Collections.nCopies(count, text));
    }

    @Test
    void constraintsGiveReadableMessages() {
        Event event = new Event(1L).setOccurTime(1L).setSeverity(EventSeverity.MINOR).setName("LINK_DOWN");
        Incident incident = new Incident(2L).setCreateTime(1L).setOccurTime(1L).setPriority(IncidentPriority.HIGH);
        assertEquals(Collections.emptyMap(), violations(event));
        assertEquals(Collections.emptyMap(), violations(incident));

        event.setCsn(null).setName(repeat("n", 769)).setRootEventProbability(2.0);
        Map<String, String> expected = new TreeMap<>();
        expected.put("csn", "csn must not be null");
        expected.put("name", "name size must be between 1 and 768");
        expected.put("rootEventProbability", "rootEventProbability must be at most 1.0");
        assertEquals(expected, violations(event));
        assertEquals("rootEventProbability must be at least 0.0",
                violations(event.setRootEventProbability(-0.5)).get("rootEventProbability"));

        // 4097 characters exceed the 4096 description limit. Fifty ids of 20 characters, at least
        // 1000 characters together, pass the item count but exceed the stored limit of 512.
        incident.setDescription(repeat("d", 4097))
                .setReasonIds(Collections.nCopies(50, repeat("r", 20)));
        expected.clear();
        expected.put("description", "description must not be longer than 4096 in the database");
        expected.put("reasonIds", "reasonIds must not be longer than 512 in the database");
        assertEquals(expected, violations(incident));
        // Fifty-one one-character ids are short in total but break the 0 to 50 count.
        incident.setReasonIds(Collections.nCopies(51, "r"));
        assertEquals("reasonIds size must be between 0 and 50", violations(incident).get("reasonIds"));

        expected.clear();
        expected.put("action", "action must not be null");
        expected.put("events", "events must hold between 1 and 1000 items");
        // An empty message lacks an action and holds no events, which falls below the 1 to 1000
        // range.
        assertEquals(expected, violations(new EventMessage()));
        assertEquals("incidents must hold between 1 and 1000 items", violations(new IncidentMessage()).get("incidents"));
    }
}
