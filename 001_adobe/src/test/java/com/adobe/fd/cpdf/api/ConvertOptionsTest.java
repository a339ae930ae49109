package com.adobe.fd.cpdf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adobe.fd.cpdf.api.enumeration.ImageConvertFormat;
import com.adobe.fd.cpdf.api.enumeration.PageSize;
import org.junit.jupiter.api.Test;

class ConvertOptionsTest {

    @Test
    void imageFormatDefaultsToJpegSoTheStepCanNameItsFiles() {
        assertEquals(ImageConvertFormat.JPEG, new ToImageOptionsSpec().getImageConvertFormat());
    }

    @Test
    void a2IsTwiceA3() {
        assertEquals(PageSize.A3.getHeight(), PageSize.A2.getWidth());
        assertEquals("23.3858in", PageSize.A2.getHeight());
    }
}
