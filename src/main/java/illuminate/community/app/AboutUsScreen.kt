package illuminate.community.app

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import illuminate.community.app.ui.ComposableSingletons.AboutUsScreenKt

// The About screen: benefits, why LeadersHub was created, the Terms of Use and Privacy Policy
// sheets, and a UPI payment to support LeadersHub.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutUsScreen(onBack: () -> Unit) {
    val activity = LocalContext.current as Activity
    var showTerms by remember { mutableStateOf(false) }
    var showPrivacy by remember { mutableStateOf(false) }
    var amount by remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = AboutUsScreenKt.aboutTitle,
                navigationIcon = { IconButton(onClick = onBack, content = AboutUsScreenKt.backIcon) }
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item(content = AboutUsScreenKt.citizensAndLeadersBenefits)
            item(content = AboutUsScreenKt.whyCreatedCard)
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { showTerms = true }, content = AboutUsScreenKt.termsOfUseButtonLabel)
                    OutlinedButton(onClick = { showPrivacy = true }, content = AboutUsScreenKt.privacyPolicyButtonLabel)
                }
            }
            item {
                OutlinedTextField(
                    value = amount,
                    onValueChange = { amount = it },
                    label = { Text("Amount") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                Button(onClick = { amount.toIntOrNull()?.let { UpiPayment.pay(activity, it) } }) {
                    Text("Support LeadersHub")
                }
            }
        }
    }

    if (showTerms) {
        ModalBottomSheet(
            onDismissRequest = { showTerms = false },
            dragHandle = AboutUsScreenKt.termsDragHandle,
            content = AboutUsScreenKt.termsOfUseSheet
        )
    }
    if (showPrivacy) {
        ModalBottomSheet(
            onDismissRequest = { showPrivacy = false },
            dragHandle = AboutUsScreenKt.privacyDragHandle,
            content = AboutUsScreenKt.privacyPolicySheetContent
        )
    }
}
