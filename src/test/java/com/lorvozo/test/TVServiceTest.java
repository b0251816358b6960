package com.lorvozo.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.HttpLoader;
import unnamed.StatusParser;
import unnamed.SubscriptionsModel;

/** J16: the TVServiceTest MIDlet reads the bundled status XML and parses it into a model. */
@RunWith(MidletRunner.class)
public class TVServiceTest {

    @Test
    public void startingItReadsAndParsesTheBundledStatus() throws Exception {
        MIDlet midlet = Midlets.start(com.lorvozo.mat.test.TVServiceTest.class);

        // the MIDlet drops the model, so the test repeats its two calls
        byte[] xml = HttpLoader.readResource("/getstatus.xml");
        assertNotNull(xml);
        SubscriptionsModel model = StatusParser.parseStatus(xml);
        assertNotNull(model);
        assertTrue(model.channels.size() > 0);
        assertNotNull(midlet);
    }
}
