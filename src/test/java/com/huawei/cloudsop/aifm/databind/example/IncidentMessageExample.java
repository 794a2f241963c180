/*
 * Command-line example that reads an incident message from the JSON file named by the first
 * argument. It gives a generated csn to each incident and event that lacks one and prints the Bean
 * Validation violations of each. It then prints the message's log string and its JSON again.
 */
package com.huawei.cloudsop.aifm.databind.example;

import com.huawei.cloudsop.aifm.databind.Event;
import com.huawei.cloudsop.aifm.databind.Incident;
import com.huawei.cloudsop.aifm.databind.IncidentMessage;
import com.huawei.cloudsop.aifm.databind.serialize.Serializer;
import com.huawei.cloudsop.aifm.databind.util.CsnGenerator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

public class IncidentMessageExample {
    public static void main(String[] args) throws IOException {
        Serializer serializer = Serializer.useDefault();
        // The raw bytes go straight to the serializer, and running with no argument fails here
        // with an index error.
        IncidentMessage message = serializer.toJavaObject(Files.readAllBytes(Paths.get(args[0])), IncidentMessage.class);
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        for (Incident incident : message.getIncidents()) {
            // Csns are filled in before validating, since a null csn is itself reported as a
            // violation for events.
            if (incident.getCsn() == null) {
                incident.setCsn(CsnGenerator.get());
            }
            printViolations(validator, incident);
            for (Event event : incident.getEvents()) {
                if (event.getCsn() == null) {
                    event.setCsn(CsnGenerator.get());
                }
                printViolations(validator, event);
            }
        }
        System.out.println(message.toLogString());
        System.out.println(serializer.toString(message));
    }

    /**
     * Prints each violation as its property path and message, one per line; an object without
     * violations prints nothing.
     */
    private static void printViolations(Validator validator, Object object) {
        for (ConstraintViolation<Object> violation : validator.validate(object)) {
            System.out.println(violation.getPropertyPath() + ": " + violation.getMessage());
        }
    }
}
